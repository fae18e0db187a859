/*
 * A compound view that inflates view_schedules and sets up two BeeRecyclerViews. One is a
 * horizontal day strip whose taps come back through onItemClick; the other is a vertical programme
 * list rebuilt for each day. setData stores the days and picks which day opens first. showDay
 * keeps the strip's selection, the strip's scroll and the programme list in step. The days list is
 * held by reference and read again on every tap.
 */
package com.quavarix.live.mobile.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavarix.live.mobile.R;
import com.quavarix.live.mobile.adapter.SchedulesDateAdapter;
import com.quavarix.live.mobile.adapter.SchedulesListAdapter;
import com.quavarix.live.mobile.bean.LiveProgram;
import com.quavarix.live.mobile.bean.ScheduleDay;
import com.quavarix.live.mobile.listener.OnItemClickListener;
import com.quavarix.live.mobile.util.ClockUtil;
import com.quavarix.live.mobile.util.Utils;

import java.util.List;

/**
 * Schedule of one channel: a strip of days over the programmes of the picked day. The list pages
 * hand in the programmes grouped by day; tapping a day shows its programmes.
 */
public class SchedulesView extends LinearLayout implements OnItemClickListener {

    private BeeRecyclerView dateList;
    private BeeRecyclerView programList;
    private TextView noDataView;
    private SchedulesDateAdapter dateAdapter;
    private List<ScheduleDay> days;

    public SchedulesView(Context context) {
        this(context, null);
    }

    public SchedulesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_schedules, this);
        dateList = (BeeRecyclerView) findViewById(R.id.schedules_date_list);
        dateList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The view itself handles day taps; the programme list gets no click listener here.
        dateList.setOnItemClickListener(this);
        programList = (BeeRecyclerView) findViewById(R.id.schedules_program_list);
        programList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        noDataView = (TextView) findViewById(R.id.schedules_no_data);
    }

    /**
     * Shows the days and opens the one with the programme on air now, scrolled to it; with none on
     * air, the first day. Null or no days shows the empty text.
     */
    public void setData(List<ScheduleDay> days) {
        this.days = days;
        // Null and an empty list both count as empty, so days is never read below in either case.
        boolean empty = Utils.isEmpty(days);
        noDataView.setVisibility(empty ? VISIBLE : GONE);
        dateList.setVisibility(empty ? GONE : VISIBLE);
        programList.setVisibility(empty ? GONE : VISIBLE);
        if (empty) {
            return;
        }
        // Before the first layout pass getWidth() is 0, so the screen width is handed to the date
        // adapter instead.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        // A new adapter on each setData call starts the strip without the previous selection.
        dateAdapter = new SchedulesDateAdapter(getContext(), days, width);
        dateList.setAdapter(dateAdapter);
        // now is read once, so every programme is checked against the same instant.
        long now = System.currentTimeMillis();
        for (int day = 0; day < days.size(); day++) {
            List<LiveProgram> programs = days.get(day).getPrograms();
            // getPrograms() must not return null for any day; a day with an empty list is simply
            // skipped.
            for (int i = 0; i < programs.size(); i++) {
                LiveProgram program = programs.get(i);
                // Both ends are inclusive, and the first match in day order wins. A start that
                // can't be parsed reads as 0 through toMillis, so only the end decides. An end
                // that can't be parsed reads as 0 and never matches.
                if (ClockUtil.toMillis(program.getStartTime()) <= now && now <= ClockUtil.toMillis(program.getEndTime())) {
                    showDay(day, i);
                    return;
                }
            }
        }
        // With no programme on air, the first day opens at its top.
        showDay(0, 0);
    }

    /**
     * day must be a valid index into days, because no bounds check is made here.
     */
    private void showDay(int day, int programIndex) {
        dateAdapter.setSelectedPosition(day);
        dateList.scrollToPosition(day);
        // Each day shown gets a fresh programme adapter rather than an updated one.
        programList.setAdapter(new SchedulesListAdapter(getContext(), days.get(day).getPrograms()));
        programList.scrollToPosition(programIndex);
    }

    @Override
    public void onItemClick(View parent, View view, int position) {
        // A tapped day always opens at its first programme, even if it holds the one on air.
        showDay(position, 0);
    }
}
