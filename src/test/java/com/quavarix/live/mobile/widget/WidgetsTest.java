/*
 * Builds each list-page widget on its own in a Robolectric FragmentActivity, lays it out by idling
 * the main looper, and checks its views, scroll offsets and callbacks. Small adapters and
 * factories supply fixed data. SwipeRowAdapter gives three 100 px swipe rows, each with an 80 px
 * button. BeeRows gives 100x50 rows after a chosen number of headers. Touches are fed to the lists
 * as synthetic MotionEvents, and row clicks and refresh requests are logged to one shared list.
 */
package com.quavarix.live.mobile.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavarix.live.mobile.R;
import com.quavarix.live.mobile.bean.LiveProgram;
import com.quavarix.live.mobile.bean.ScheduleDay;
import com.quavarix.live.mobile.widget.recycler.ItemClickListener;
import com.quavarix.live.mobile.widget.recycler.XRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The list pages' widgets: the category tabs, the schedule, and the swipe rows of the favourites
 * list.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private FragmentActivity activity;
    /**
     * Shared by the swipe-row and load-more tests; each test gets a fresh instance.
     */
    private final List<String> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * 100 ms of main-looper time lets posted layout passes run, so the laid-out rows have view
     * holders afterwards.
     */
    private static void layOut() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    @Test
    public void tabLayoutTagsOnlyTheSelectedTab() {
        // The theme is set before the tab layout is constructed, so its views are built against
        // AppTheme.
        activity.setTheme(R.style.AppTheme);
        BeeTabLayout tabs = new BeeTabLayout(activity);
        activity.setContentView(tabs);
        tabs.addTab(tabs.newTab().setText("央视"));
        tabs.addTab(tabs.newTab().setText(" 卫视 "));
        tabs.refreshCustomTabs();
        tabs.addTabListener();

        // Selecting tab 1 shows its tag view and scales its title by 18/13, about 1.385, while tab
        // 0's tag view stays gone. One idle second lets posted selection work run before the views
        // are read.
        tabs.getTabAt(1).select();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View selected = tabs.getTabAt(1).getCustomView();
        assertEquals(View.VISIBLE, selected.findViewById(R.id.tab_tag_view).getVisibility());
        assertEquals(18f / 13f, selected.findViewById(R.id.tab_title).getScaleX(), 0.01f);
        assertEquals(View.GONE, tabs.getTabAt(0).getCustomView().findViewById(R.id.tab_tag_view).getVisibility());
    }

    /**
     * Goes through Gson so the date fields are filled from the same string form as parsed data.
     * Both times are formatted in one pattern and locale.
     */
    private static LiveProgram program(String title, long start, long end) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return new Gson().fromJson("{\"title\":\"" + title + "\",\"startTime\":\"" + format.format(new Date(start))
                + "\",\"endTime\":\"" + format.format(new Date(end)) + "\"}", LiveProgram.class);
    }

    private static ScheduleDay day(String title, LiveProgram... programs) {
        ScheduleDay day = new ScheduleDay();
        day.setTitle(title);
        day.setPrograms(Arrays.asList(programs));
        return day;
    }

    private static String titleAt(RecyclerView list, int id, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Yesterday holds one programme, and today holds one that ended an hour ago plus one on air
     * from an hour ago to an hour ahead. The schedule opens on today, with two rows. Tapping date
     * row 0 switches to yesterday's single row, and null data brings up the no-data view.
     */
    @Test
    public void schedulesOpenOnTheDayOnAirAndATapPicksAnother() {
        SchedulesView schedules = new SchedulesView(activity);
        activity.setContentView(schedules);
        long now = System.currentTimeMillis();
        long hour = 3600000L;
        schedules.setData(Arrays.asList(day("昨天", program("旧闻", now - 25 * hour, now - 24 * hour)),
                day("今天", program("早间", now - 2 * hour, now - hour), program("午间", now - hour, now + hour))));
        layOut();
        RecyclerView programs = (RecyclerView) schedules.findViewById(R.id.schedules_program_list);
        assertEquals(2, programs.getAdapter().getItemCount());
        assertEquals(View.GONE, schedules.findViewById(R.id.schedules_no_data).getVisibility());

        RecyclerView dates = (RecyclerView) schedules.findViewById(R.id.schedules_date_list);
        dates.findViewHolderForAdapterPosition(0).itemView.performClick();
        layOut();
        assertEquals(1, programs.getAdapter().getItemCount());

        schedules.setData(null);
        assertEquals(View.VISIBLE, schedules.findViewById(R.id.schedules_no_data).getVisibility());
    }

    /** A row of the favourites list: the content, then a delete button behind the right edge. */
    private class SwipeRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The first child is the row content, and the second, 80 px wide, is the button past
            // the right edge, so a fully open row has scrollX 80.
            SwipeItemLayout row = new SwipeItemLayout(activity);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            row.addView(new TextView(activity));
            row.addView(new TextView(activity), new ViewGroup.LayoutParams(80, ViewGroup.LayoutParams.MATCH_PARENT));
            // The rows are clickable, and the tap test expects a click report for row 1.
            row.setClickable(true);
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return 3;
        }
    }

    /**
     * Drags across height y from x0 to x1 in four equal moves and then lifts, and idles the looper
     * so any settling scroll finishes. Equal x0 and x1 make a tap.
     */
    private static void touch(RecyclerView list, float x0, float x1, float y) {
        long start = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int i = 1; i <= 4; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 4, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(start, start + 50, MotionEvent.ACTION_UP, x1, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * With 100 px rows, y 150 falls in row 1 and y 50 in row 0. A still touch on row 1 reports a
     * click and leaves it closed. A 100 px leftward drag, more than half of the 80 px button,
     * opens it fully to 80. A touch on row 0 then closes row 1 and does not click row 0.
     */
    @Test
    public void swipeRowsOpenPastHalfTheirMenuAndRowsReportTheirClicks() {
        XRecyclerView list = new XRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(activity));
        list.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                clicks.add("row " + position);
            }
        });
        list.setAdapter(new SwipeRowAdapter());
        activity.setContentView(list);
        layOut();
        SwipeItemLayout row = (SwipeItemLayout) list.findViewHolderForAdapterPosition(1).itemView;

        touch(list, 250, 250, 150);
        assertEquals(0, row.getScrollX());
        assertEquals("[row 1]", clicks.toString());

        touch(list, 250, 150, 150);
        assertEquals(80, row.getScrollX());
        touch(list, 250, 250, 50);
        assertEquals(0, row.getScrollX());
        assertFalse(clicks.contains("row 0"));
    }

    /** Rows of 100x50 px after the given number of headers, held by foot view holders. */
    private class BeeRows extends BeeRecyclerView.BeeAdapter<RecyclerView.ViewHolder> {
        /**
         * The number of leading positions that getHeaderCount() reports, which the list's spacing
         * leaves out of the grid.
         */
        private final int headers;

        BeeRows(int headers) {
            this.headers = headers;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = new View(activity);
            row.setLayoutParams(new RecyclerView.LayoutParams(100, 50));
            // Headers and rows alike are FootViewHolders; only a position below getHeaderCount()
            // marks a header.
            return new BeeRecyclerView.FootViewHolder(row) {
            };
        }

        @Override
        public int getItemCount() {
            return headers + 3;
        }

        @Override
        public int getItemWidth() {
            return 100;
        }

        @Override
        protected int getHeaderCount() {
            return headers;
        }
    }

    /**
     * With matchScreenWidth and one 100 px column, the row is centred: a 320 px screen gives a
     * left offset of (320 - 100) / 2 = 110. With edges included, the header stays at 0,0. The
     * first grid row moves 20 px in from the left and down to 60, the 50 px header plus the 10 px
     * vertical spacing.
     */
    @Test
    public void beeListCentresOneColumnAndLeavesHeadersOutOfTheGrid() {
        BeeRecyclerView list = new BeeRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setMatchSceenWidth(true);
        list.setAdapter(new BeeRows(0));
        activity.setContentView(list);
        layOut();
        int spacing = (activity.getResources().getDisplayMetrics().widthPixels - 100) / 2;
        assertEquals(spacing, list.findViewHolderForAdapterPosition(0).itemView.getLeft());

        BeeRecyclerView edged = new BeeRecyclerView(activity);
        edged.setLayoutManager(new LinearLayoutManager(activity));
        edged.setIncludeEdge(true);
        edged.setHorizontalSpacing(20);
        edged.setVerticalSpacing(10);
        edged.setAdapter(new BeeRows(1));
        activity.setContentView(edged);
        layOut();
        View header = edged.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(0, header.getLeft());
        assertEquals(0, header.getTop());
        assertEquals(20, edged.findViewHolderForAdapterPosition(1).itemView.getLeft());
        assertEquals(60, edged.findViewHolderForAdapterPosition(1).itemView.getTop());
    }

    /**
     * A drag of 120 px up over the three rows, from y 140 to 20 in half a second, asks the
     * listener for more exactly once. A null adapter can be set afterwards and is returned as
     * null.
     */
    @Test
    public void beeListAsksForMoreAtItsEndAndLetsGoOfItsAdapter() {
        BeeRecyclerView list = new BeeRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new BeeRows(0));
        list.setOnBeeRefreshListener(new BeeRecyclerView.OnBeeRefreshListener() {
            @Override
            public void onRefresh() {
                clicks.add("more");
            }
        });
        activity.setContentView(list);
        layOut();
        long start = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 50, 140, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(start, start + 500, MotionEvent.ACTION_MOVE, 50, 20, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(start, start + 1000, MotionEvent.ACTION_UP, 50, 20, 0));
        layOut();
        assertEquals("[more]", clicks.toString());

        list.setAdapter(null);
        assertNull(list.getAdapter());
    }

    /**
     * With two spans, row 1 lies to the right of row 0, and row 2 starts the second line one 50 px
     * row height down.
     */
    @Test
    public void fixedGridLaysItsRowsOutInColumns() {
        BeeRecyclerView list = new BeeRecyclerView(activity);
        BeeRecyclerView.FixedGridLayoutManager grid = new BeeRecyclerView.FixedGridLayoutManager();
        grid.setSpanCount(2);
        list.setLayoutManager(grid);
        list.setAdapter(new BeeRows(0));
        activity.setContentView(list);
        layOut();
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(list.findViewHolderForAdapterPosition(1).itemView.getLeft() > first.getLeft());
        assertEquals(50, list.findViewHolderForAdapterPosition(2).itemView.getTop());
    }

    @Test
    public void aSelectedImageTextViewIsNotClickable() {
        // layoutStyle and titleText are given as raw attributes. Selecting the view makes it
        // unclickable and selects its icon.
        ImageTextView tab = new ImageTextView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.layoutStyle, "2").addAttribute(R.attr.titleText, "直播").build());
        assertEquals("直播", ((TextView) tab.findViewById(R.id.imagetext_title)).getText().toString());
        tab.setSelected(true);
        assertFalse(tab.isClickable());
        assertTrue(tab.findViewById(R.id.imagetext_icon).isSelected());
    }
}
