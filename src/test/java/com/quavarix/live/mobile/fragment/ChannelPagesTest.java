/*
 * Builds the Live tab's pager the way LiveFragment does. PlayPresenter loads the categories from
 * the stub server into the view callback, then a ViewPager with a LiveViewPagerAdapter gets its
 * pages, is moved to the playing channel's page and is told of the playing channel. Tests then
 * look at the pages' fragments and tap rows in their RecyclerViews. They read the
 * ChannelEventListener calls recorded in events, which is how a page's choice reaches the host.
 * Loads run off the main thread, so await alternates short sleeps with idling the main looper
 * until a condition holds, and fails with the given label otherwise.
 */
package com.quavarix.live.mobile.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quavarix.live.mobile.R;
import com.quavarix.live.mobile.adapter.ChannelListRecyAdapter;
import com.quavarix.live.mobile.adapter.LiveViewPagerAdapter;
import com.quavarix.live.mobile.bean.Category;
import com.quavarix.live.mobile.bean.Channel;
import com.quavarix.live.mobile.channel.ChannelListener;
import com.quavarix.live.mobile.listener.ChannelEventListener;
import com.quavarix.live.mobile.presenter.PlayPresenter;
import com.quavarix.live.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The Live tab's category pages as LiveFragment builds them: one page per server category, a
 * channel picked on a page goes to the host and shows its schedule by day, the way back to the
 * playing channel, the province, on-demand and favourites pages.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelPagesTest {
    /**
     * Listener calls as text, such as "clicked <id> <category position> <channel position>"; tests
     * check them by index in call order.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Filled by onCategoriesLoaded; setUp waits for categories before it builds the pager.
     */
    private List<Category> categories;
    private Channel playing;
    private int playingCategory;
    private FragmentActivity activity;
    private ViewPager pager;
    private LiveViewPagerAdapter adapter;

    /**
     * Stands in for the host fragment and only records what each page reports.
     */
    private final ChannelEventListener host = new ChannelEventListener() {
        @Override
        public void selectCurrentPage() {
            events.add("back");
        }

        @Override
        public void onChannelSelected(Channel channel, int categoryPos) {
            events.add("selected " + channel.getId() + " " + categoryPos);
        }

        @Override
        public void onChannelClicked(Channel channel, int categoryPos, int channelPos) {
            events.add("clicked " + channel.getId() + " " + categoryPos + " " + channelPos);
        }

        @Override
        public void onChannelChanged(Channel channel, int channelPos, int sourcePos) {
            events.add("changed " + channel.getId() + " " + channelPos + " " + sourcePos);
        }
    };

    /** What the presenter reports; only the category list is kept. */
    private final ChannelListener.ChannelListenerCallback view = new ChannelListener.ChannelListenerCallback() {
        @Override
        public void onCategoriesLoaded(List<Category> list, Channel channel, int categoryPos, int channelPos) {
            categories = list;
            playing = channel;
            playingCategory = categoryPos;
        }

        @Override
        public void onChannelsLoaded(List<Channel> channels) {
        }

        @Override
        public void onChannelSwitched(Channel channel, int categoryPos, int channelPos) {
        }

        @Override
        public void onPlaySourceReady(String url) {
        }

        @Override
        public void onWaterMarkChanged(String url) {
        }

        @Override
        public void onLoadRetry() {
        }

        @Override
        public void onLoadFromCache() {
        }

        @Override
        public void stopPlayer() {
        }

        @Override
        public void onNetworkRestored() {
        }
    };

    private interface Condition {
        boolean holds();
    }

    /**
     * Up to 250 rounds of a 20 ms sleep and 100 ms of looper time; the label names the failed wait
     * in the assertion message.
     */
    private static void await(String what, Condition condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.holds(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(what, condition.holds());
    }

    /** The server's categories as the pager of the Live tab, on the playing channel's page. */
    @Before
    public void setUp() throws Exception {
        StubServer.ensureStarted();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PlayPresenter presenter = new PlayPresenter();
        // The view has to be attached before loadChannels so the result has somewhere to go.
        presenter.attachView(view);
        presenter.loadChannels();
        await("categories", new Condition() {
            @Override
            public boolean holds() {
                return categories != null;
            }
        });
        pager = new ViewPager(activity);
        // The pager needs an id because the adapter's fragments are attached under their
        // container's id.
        pager.setId(View.generateViewId());
        // A limit above the page count keeps every page created, so page(i) finds a view for any
        // page, not only neighbours of the current one.
        pager.setOffscreenPageLimit(100);
        activity.setContentView(pager);
        adapter = new LiveViewPagerAdapter(activity.getSupportFragmentManager(), categories, host);
        pager.setAdapter(adapter);
        // The pager is moved to the playing channel's page before the adapter is told which
        // channel plays and on which category.
        pager.setCurrentItem(playingCategory);
        adapter.updateChannel(playing);
        adapter.setPosition(playingCategory);
        // 100 ms of looper time lets the pager lay out and the fragments create their views.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /**
     * Position of the category with this id in the loaded list; an id not in the list fails the
     * test.
     */
    private int pageOf(String categoryId) {
        for (int i = 0; i < categories.size(); i++) {
            if (categoryId.equals(categories.get(i).getId())) {
                return i;
            }
        }
        throw new AssertionError("no category " + categoryId);
    }

    private View page(int index) {
        // getItem gives the page's fragment; its view exists only once the pager has created it.
        return adapter.getItem(index).getView();
    }

    private static RecyclerView list(View page, int id) {
        return (RecyclerView) page.findViewById(id);
    }

    /** Taps row position of the list once it has laid out its rows. */
    private static void tap(final RecyclerView list, final int position) throws InterruptedException {
        // A RecyclerView binds rows only after layout, so the tap waits until a holder exists for
        // that position.
        await("row " + position, new Condition() {
            @Override
            public boolean holds() {
                return list.findViewHolderForAdapterPosition(position) != null;
            }
        });
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Null until the page has loaded a schedule, which the schedule wait relies on.
     */
    private static RecyclerView.Adapter days(View page) {
        return list(page, R.id.schedules_date_list).getAdapter();
    }

    @Test
    public void channelPageTellsTheHostAndShowsTheScheduleByDay() throws Exception {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(String.valueOf(adapter.getPageTitle(i)));
        }
        // 10000 waits for its broadcast; the rest in the server's order after favourites and province.
        assertEquals(categories.size() - 1, adapter.getCount());
        assertEquals(Arrays.asList("央视", "卫视", "地方", "点播"), titles.subList(2, 6));
        // Category ids map to page types: 100000 to favourites, 5 to the province page and 8 to
        // on-demand.
        assertTrue(adapter.getItem(pageOf("100000")) instanceof CollectListFragment);
        assertTrue(adapter.getItem(pageOf("5")) instanceof LocationChannelFragment);
        assertTrue(adapter.getItem(pageOf("8")) instanceof VodListFragment);

        // The playing channel is not one of CCTV's: the page offers the way back to it.
        final int cctv = pageOf("1");
        pager.setCurrentItem(cctv);
        final View page = page(cctv);
        final View backView = page.findViewById(R.id.channel_back_view);
        // The back view appears only after the page has checked its channels and not found the
        // playing one, so it is awaited.
        await("back view", new Condition() {
            @Override
            public boolean holds() {
                return backView.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("正在播放：" + playing.getName(),
                ((TextView) backView.findViewById(R.id.playing_channel_tv)).getText().toString());
        backView.findViewById(R.id.btn_back_to_list).performClick();
        // The back button only asks the host to select the current page.
        assertEquals("back", events.get(0));

        // A tap plays the channel and shows its schedule, one tab per day.
        tap(list(page, R.id.channel_recyview), 1);
        // Row 1 of the CCTV page holds channel 2, reported with the page's category position and
        // row 1.
        assertEquals("clicked 2 " + cctv + " 1", events.get(1));
        await("schedule", new Condition() {
            @Override
            public boolean holds() {
                // Both must hold: the schedule is loaded, and the back view is gone because this
                // page now holds the playing channel.
                return days(page) != null && backView.getVisibility() == View.GONE;
            }
        });
        // The stub's schedule gives four day tabs and twelve programmes for the day shown.
        assertEquals(4, days(page).getItemCount());
        assertEquals(12, list(page, R.id.schedules_program_list).getAdapter().getItemCount());
    }

    @Test
    public void provincePageWithNoProvincesOffersTheWayBack() throws Exception {
        // A province category that came with no province list, as the pager adapter builds it.
        LocationChannelFragment local = new LocationChannelFragment();
        Bundle args = new Bundle();
        // cate_position is set to the adapter's count, one past the last page position.
        args.putInt("cate_position", adapter.getCount());
        args.putString("category_id", "5");
        local.setArgs(args);
        local.setListener(host);
        // commitNow attaches the fragment synchronously, so its view exists on the following
        // lines.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, local).commitNow();
        // The playing channel is given before the page is marked visible.
        local.setPlayingChannel(playing, playingCategory);
        local.setUserVisibleHint(true);
        final View backView = local.getView().findViewById(R.id.channel_back_view);
        await("back view", new Condition() {
            @Override
            public boolean holds() {
                return backView.getVisibility() == View.VISIBLE;
            }
        });
        // With no provinces to search, the page still offers the way back to the playing channel.
        assertEquals("正在播放：" + playing.getName(),
                ((TextView) backView.findViewById(R.id.playing_channel_tv)).getText().toString());
    }

    @Test
    public void provinceVodAndFavouritesPages() throws Exception {
        // A province shows its channels; a channel there goes to the host with the page's category.
        final int local = pageOf("5");
        pager.setCurrentItem(local);
        View page = page(local);
        final RecyclerView channels = list(page, R.id.channel_recyview);
        // The page first finds the playing channel, which is one of the local ones.
        await("playing channel found", new Condition() {
            @Override
            public boolean holds() {
                return channels.getAdapter() != null
                        && ((ChannelListRecyAdapter) channels.getAdapter()).getSelectedPosition() >= 0;
            }
        });
        // Row 1 of the province titles replaces the channel list with that province's channels, as
        // the count check shows.
        tap(list(page, R.id.location_title_recy), 1);
        assertEquals(categories.get(local).getProvinces().get(1).getChannels().size(),
                channels.getAdapter().getItemCount());
        tap(channels, 0);
        String first = categories.get(local).getProvinces().get(1).getChannels().get(0).getId();
        // The channel goes to the host with the province page's own position.
        assertEquals("selected " + first + " " + local, events.get(0));

        // The picked on-demand channel says it is playing.
        int vod = pageOf("8");
        pager.setCurrentItem(vod);
        // The page looks for the playing channel as it shows; that search ends first.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        RecyclerView vodList = list(page(vod), R.id.vod_list_recyview);
        tap(vodList, 0);
        // The on-demand page reports the channel id, its own page index in the channelPos slot,
        // and source 0.
        assertEquals("changed 9 " + vod + " 0", events.get(1));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // After 100 ms of looper time the tapped row shows its playing mark.
        assertEquals(View.VISIBLE,
                vodList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.vod_playing).getVisibility());

        // No favourites: the picture of an empty page; then the list the presenter rebuilds.
        final View favourites = page(pageOf("100000"));
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.empty_img).getVisibility());
        // The CCTV channels stand in for the list the presenter rebuilds; its three channels hide
        // the empty picture and fill three rows.
        adapter.updateCollectList(categories.get(pageOf("1")).getChannels());
        assertEquals(View.GONE, favourites.findViewById(R.id.empty_img).getVisibility());
        assertEquals(3, list(favourites, R.id.channel_recyview).getAdapter().getItemCount());
    }
}
