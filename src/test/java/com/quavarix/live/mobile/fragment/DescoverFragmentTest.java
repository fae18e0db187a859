/*
 * Drives the Discover tab inside a running home screen. Each test starts HomeActivity through
 * HomeScreen, looks up the Live and Discover fragments, then clicks buttons, types into the search
 * box and taps list rows. Row contents, playback and the empty-state text all arrive
 * asynchronously, so every check polls through Waits.until. names() reads the rows a list has
 * bound, and assertRows compares them in order. The Live tab's player is looked up once, so a pick
 * made on Discover can be followed to playback after the routing intent is fed back to the same
 * activity.
 */
package com.quavarix.live.mobile.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavarix.live.mobile.HomeScreen;
import com.quavarix.live.mobile.R;
import com.quavarix.live.mobile.Waits;
import com.quavarix.live.mobile.activity.HomeActivity;
import com.quavarix.live.mobile.bean.PlayStatus;
import com.quavarix.live.mobile.db.RecentChannel;
import com.quavarix.live.mobile.widget.LiveWindowPlayerView;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Discover tab as the home screen hosts it: a pinyin search against the stand-in server, a
 * picked channel kept as recent and played on the Live tab, and the empty state.
 */
@RunWith(RobolectricTestRunner.class)
public class DescoverFragmentTest {
    /**
     * Kept so a test can hand a later intent to this same HomeActivity instead of starting a new
     * one.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;
    private DescoverFragment discover;
    private LiveFragment live;
    private LiveWindowPlayerView player;

    @Before
    public void setUp() throws Exception {
        controller = HomeScreen.start();
        home = controller.get();
        live = HomeScreen.fragment(home, LiveFragment.class);
        discover = HomeScreen.fragment(home, DescoverFragment.class);
        // The player is found in the Live fragment's view, not the Discover one; the first test
        // later checks that this fragment is merely hidden.
        player = (LiveWindowPlayerView) live.getView().findViewById(R.id.live_player);
    }

    private RecyclerView list(int id) {
        return (RecyclerView) discover.getView().findViewById(id);
    }

    private TextView emptyView() {
        return (TextView) discover.getView().findViewById(R.id.tv_search_empty);
    }

    /** The names on the rows that a list shows. */
    private List<String> names(int listId) {
        RecyclerView list = list(listId);
        List<String> names = new ArrayList<>();
        // A list with no adapter yet gives an empty result, so assertRows keeps polling instead of
        // throwing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            // Positions not yet laid out have no holder and are recorded as null. The result's
            // length still equals the item count, and the comparison fails until every row is
            // bound.
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            View row = holder == null ? null : holder.itemView;
            // A row may be a TextView itself or a layout holding tv_channel_name; both shapes are
            // read.
            TextView name = row instanceof TextView ? (TextView) row
                    : row == null ? null : (TextView) row.findViewById(R.id.tv_channel_name);
            names.add(name == null ? null : name.getText().toString());
        }
        return names;
    }

    /** Waits until the list shows these channel names, in this order. */
    private void assertRows(final int listId, String... expected) throws InterruptedException {
        final List<String> rows = Arrays.asList(expected);
        Waits.until(new Waits.Condition() {
            @Override
            public boolean holds() {
                // List equality checks both order and length, so extra, missing or reordered rows
                // keep the wait going.
                return rows.equals(names(listId));
            }
        });
    }

    /** The Live tab's player plays the stream of the channel with this id. */
    private void awaitPlaying(final String channelId) throws InterruptedException {
        Waits.until(new Waits.Condition() {
            @Override
            public boolean holds() {
                // Three things must hold at once: the reported channel id, the private videoUrl
                // read by reflection (the stream prefix plus the id plus ".ts", so id "3" ends in
                // "3.ts"), and the PLAY status.
                return player.getChannelInfo() != null && channelId.equals(player.getChannelInfo().getId())
                        && ("http://live.streamapp.example/files/stream/" + channelId + ".ts")
                                .equals(ReflectionHelpers.getField(player, "videoUrl"))
                        && player.getVideoStatus() == PlayStatus.PLAY;
            }
        });
    }

    /**
     * Only sets the text. Whatever search follows comes from the fragment's own handling of
     * et_search, so callers must wait for the result.
     */
    private void type(String keyword) {
        ((EditText) discover.getView().findViewById(R.id.et_search)).setText(keyword);
    }

    @Test
    public void searchedChannelIsKeptAsRecentAndPlaysOnTheLiveTab() throws Exception {
        // The Live tab plays its current channel (北京卫视), then the Discover tab is opened.
        awaitPlaying("4");
        home.findViewById(R.id.descover_btn).performClick();
        // Until a keyword is typed: the recommendations, and the found list.
        assertRows(R.id.rv_search_result, "CCTV-1 综合", "北京卫视", "湖南卫视");
        assertRows(R.id.rv_found, "CCTV-5 体育", "浙江卫视", "电影点播", "CGTN");

        // "xw": the pinyin initials of 新闻.
        type("xw");
        assertRows(R.id.rv_search_result, "CCTV-13 新闻", "北京新闻");
        assertEquals(View.GONE, emptyView().getVisibility());
        // Position 0 is the first match, which the routing intent below identifies as channel "3".
        list(R.id.rv_search_result).findViewHolderForAdapterPosition(0).itemView.performClick();

        // The routing intent to the home screen; the pick is kept and listed as recent.
        Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("LiveFragment", intent.getStringExtra("fragmentName"));
        assertEquals("3", intent.getStringExtra("channelId"));
        assertRows(R.id.rv_recent, "CCTV-13 新闻");
        // Picked again from the recent list: kept once.
        list(R.id.rv_recent).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("3", Shadows.shadowOf(home).getNextStartedActivity().getStringExtra("channelId"));
        // Two picks of the same channel leave a single RecentChannel row: a repeated pick adds no
        // duplicate.
        List<RecentChannel> recent = SQLite.select().from(RecentChannel.class).queryList();
        assertEquals(1, recent.size());
        assertEquals("3", recent.get(0).getChannelId());

        // HomeActivity is singleTask: the intent comes back to it, and the Live tab plays the pick.
        controller.newIntent(intent);
        awaitPlaying("3");
        assertEquals(false, live.isHidden());
        assertEquals(true, discover.isHidden());
    }

    @Test
    public void eleventhPickDropsTheOldestRecentChannel() throws Exception {
        // Ten channels picked before, oldest first.
        String[] earlier = new String[10];
        // Saves ten rows with ids "1" to "10" in order. The same assignment fills earlier[] with
        // the names "频道1" to "频道10".
        for (int i = 0; i < 10; i++) {
            RecentChannel recent = new RecentChannel();
            recent.setChannelId(String.valueOf(i + 1));
            recent.setChannelName(earlier[i] = "频道" + (i + 1));
            recent.save();
        }
        home.findViewById(R.id.descover_btn).performClick();
        assertRows(R.id.rv_found, "CCTV-5 体育", "浙江卫视", "电影点播", "CGTN");
        // Position 3 is the fourth found row, CGTN.
        list(R.id.rv_found).findViewHolderForAdapterPosition(3).itemView.performClick();

        // The eleventh pick is listed last, and the first is gone.
        List<String> latest = new ArrayList<>(Arrays.asList(earlier).subList(1, 10));
        latest.add("CGTN");
        assertRows(R.id.rv_recent, latest.toArray(new String[0]));
    }

    @Test
    public void unmatchedOrEmptyKeywordShowsTheEmptyState() throws Exception {
        home.findViewById(R.id.descover_btn).performClick();
        type("xyz");
        Waits.until(new Waits.Condition() {
            @Override
            public boolean holds() {
                return emptyView().getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("没有找到相关频道", emptyView().getText().toString());
        // The empty state comes with an empty result adapter, not with stale rows left in place.
        assertEquals(0, list(R.id.rv_search_result).getAdapter().getItemCount());

        // An emptied box: the server refuses the search and says why.
        type("");
        // The empty view is already visible from the previous step, so a visibility wait would
        // pass at once; waiting on the message text proves the second answer arrived.
        Waits.until(new Waits.Condition() {
            @Override
            public boolean holds() {
                return "请输入关键字".equals(emptyView().getText().toString());
            }
        });
        assertEquals(View.VISIBLE, emptyView().getVisibility());
    }
}
