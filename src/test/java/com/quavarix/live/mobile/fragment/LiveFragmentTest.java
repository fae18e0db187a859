/*
 * Drives the Live tab hosted by HomeActivity: its category tabs and pager pages, playback of the
 * current channel and of a picked one, the favourites page reacting to a broadcast, a fallback to
 * the channel's next source after an unopenable url, and playback deferred until the video surface
 * has a size. It polls with its own await helper, which sleeps and then advances the Robolectric
 * main looper, so both background work and posted main-thread callbacks get to run. Playback is
 * judged from the player's private videoUrl field together with its PlayStatus. Pager pages are
 * reached by title through page(), which also makes the found page the current one.
 */
package com.quavarix.live.mobile.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.quavarix.live.mobile.HomeScreen;
import com.quavarix.live.mobile.R;
import com.quavarix.live.mobile.activity.HomeActivity;
import com.quavarix.live.mobile.adapter.LiveViewPagerAdapter;
import com.quavarix.live.mobile.bean.Channel;
import com.quavarix.live.mobile.bean.PlayStatus;
import com.quavarix.live.mobile.db.FavoriteChannel;
import com.quavarix.live.mobile.util.AppConfig;
import com.quavarix.live.mobile.widget.LiveWindowPlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The Live tab as the home screen hosts it: the server's categories as tabs, the current channel
 * played from its source, a channel picked on a page played with its schedule by day, an empty
 * category, a source that fails giving way to the next, and one ready before the surface's size.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveFragmentTest {
    /**
     * Every expected stream address begins with this; awaitPlaying appends the channel id and
     * ".ts".
     */
    private static final String STREAMS = "http://live.streamapp.example/files/stream/";

    private LiveFragment live;
    private LiveWindowPlayerView player;
    private TabLayout tabs;
    private ViewPager pager;

    private interface Condition {
        boolean holds();
    }

    /**
     * Runs at most 300 rounds of a 20 ms real sleep plus 50 ms of main-looper time, so about 6 s
     * of wall time and 15 s of looper time. The condition is then checked once more, so a success
     * on the last round still passes, and a failure reports what.
     */
    private static void await(String what, Condition condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.holds(); i++) {
            // The sleep lets threads off the main looper make progress; idling the looper then
            // runs what they posted back.
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertTrue(what, condition.holds());
    }

    /** The player prepared the stream of the channel with this id and plays it. */
    private void awaitPlaying(final String channelId) throws InterruptedException {
        await("playing " + channelId, new Condition() {
            @Override
            public boolean holds() {
                return (STREAMS + channelId + ".ts").equals(ReflectionHelpers.getField(player, "videoUrl"))
                        && player.getVideoStatus() == PlayStatus.PLAY;
            }
        });
        // The url and status alone could also fit another channel's state, so the reported channel
        // must match too.
        assertEquals(channelId, player.getChannelInfo().getId());
    }

    /**
     * Only the fragment is kept. The test that needs its own lifecycle builds a second
     * HomeActivity itself.
     */
    @Before
    public void setUp() throws Exception {
        // HomeActivity adds LiveFragment.newInstance(this) to R.id.fragment_replace of activity_home.
        live = HomeScreen.fragment(HomeScreen.start().get(), LiveFragment.class);
        View root = live.getView();
        player = (LiveWindowPlayerView) root.findViewById(R.id.live_player);
        tabs = (TabLayout) root.findViewById(R.id.home_tablayout);
        pager = (ViewPager) root.findViewById(R.id.homepager_viewpager);
    }

    /**
     * Walks the pager's titles and makes the matching page current so its fragment is shown. It
     * returns that fragment's view, or throws AssertionError so that a missing category fails the
     * test.
     */
    private View page(String title) {
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(pager.getAdapter().getPageTitle(i)))) {
                pager.setCurrentItem(i);
                // getItem is called on the app's adapter type, which the cast requires.
                return ((LiveViewPagerAdapter) pager.getAdapter()).getItem(i).getView();
            }
        }
        throw new AssertionError("no page " + title);
    }

    @Test
    public void tabPlaysTheCurrentChannelThenAPickedOne() throws Exception {
        await("tabs", new Condition() {
            @Override
            public boolean holds() {
                return tabs.getTabCount() > 0;
            }
        });
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        // Favourites and the user's province first; 国际 (10000) waits for its broadcast.
        assertEquals("收藏", titles.get(0));
        // Only the first title and the last four are fixed. The tabs between them vary, so the
        // tail is compared as a sublist.
        assertEquals(Arrays.asList("央视", "卫视", "地方", "点播"), titles.subList(titles.size() - 4, titles.size()));
        // Once tabs are present, the loading indicator must already be hidden.
        assertEquals(View.GONE, live.getView().findViewById(R.id.loading_live).getVisibility());

        // The current channel is read before its playback is awaited; awaitPlaying then confirms
        // this same id.
        Channel current = player.getChannelInfo();
        awaitPlaying(current.getId());
        // Portrait from the start: the small-window controls with the fullscreen button, not the
        // fullscreen set with the lock and the channel menu.
        assertEquals(View.VISIBLE, player.findViewById(R.id.live_control_shark_layout).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.live_control_enlarge_layout).getVisibility());
        // 北京卫视 (the user's province first) carries a watermark, which shows with its image.
        assertEquals("4", current.getId());
        final ImageView watermark = (ImageView) player.findViewById(R.id.water_mark_iv);
        assertEquals(View.VISIBLE, watermark.getVisibility());
        // The image arrives after the watermark view is shown, so its drawable is polled.
        await("watermark image", new Condition() {
            @Override
            public boolean holds() {
                return watermark.getDrawable() != null;
            }
        });

        // No favourites yet: the favourites page is empty.
        assertEquals(View.VISIBLE, page("收藏").findViewById(R.id.empty_img).getVisibility());

        // CCTV-5 picked on the CCTV page: it plays, and its schedule shows four days.
        final View cctv = page("央视");
        final RecyclerView channels = (RecyclerView) cctv.findViewById(R.id.channel_recyview);
        await("rows", new Condition() {
            @Override
            public boolean holds() {
                // Waits until the second row is bound, because tapping an unbound position would
                // have no holder.
                return channels.findViewHolderForAdapterPosition(1) != null;
            }
        });
        // The second row of the CCTV page plays as channel "2".
        channels.findViewHolderForAdapterPosition(1).itemView.performClick();
        awaitPlaying("2");
        // CCTV-5 has none: the watermark goes.
        assertEquals(View.GONE, watermark.getVisibility());
        await("schedule", new Condition() {
            @Override
            public boolean holds() {
                RecyclerView days = (RecyclerView) cctv.findViewById(R.id.schedules_date_list);
                // The schedule's date list is filled later than playback starts, so its adapter
                // and count of four are polled together.
                return days.getAdapter() != null && days.getAdapter().getItemCount() == 4;
            }
        });
        // The pick is also persisted as the last channel.
        assertEquals("2", AppConfig.getLastChannelId());
    }

    @Test
    public void aSourceReadyBeforeTheSurfaceHasItsSizePlaysOnceItHas() throws Exception {
        // Another start of the home screen, whose surface is created but has no size yet.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).create().start();
        live = HomeScreen.fragment(controller.get(), LiveFragment.class);
        player = (LiveWindowPlayerView) live.getView().findViewById(R.id.live_player);
        SurfaceView surface = (SurfaceView) live.getView().findViewById(R.id.surface_view);
        SurfaceHolder holder = surface.getHolder();
        // The callbacks are taken from Robolectric's fake surface holder so the test can decide
        // when each surface event happens.
        Collection<SurfaceHolder.Callback> callbacks = Shadows.shadowOf(surface).getFakeSurfaceHolder().getCallbacks();
        for (SurfaceHolder.Callback callback : callbacks) {
            // Reports creation without a following surfaceChanged, leaving the surface with no
            // size.
            callback.surfaceCreated(holder);
        }
        controller.postCreate(null).resume().visible();
        await("source", new Condition() {
            @Override
            public boolean holds() {
                // A non-null private playSource means the source was resolved while the surface
                // still had no size.
                return ReflectionHelpers.getField(live, "playSource") != null;
            }
        });
        for (SurfaceHolder.Callback callback : callbacks) {
            // Format 0 with a 720 by 405 size. Only after this is playback expected to begin.
            callback.surfaceChanged(holder, 0, 720, 405);
        }
        awaitPlaying(player.getChannelInfo().getId());
    }

    @Test
    public void favouritesChangedElsewhereReachTheFavouritesPage() throws Exception {
        await("categories", new Condition() {
            @Override
            public boolean holds() {
                return tabs.getTabCount() > 0;
            }
        });
        final View favourites = page("收藏");
        // No favourites are saved yet, so the page starts on its empty image.
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.empty_img).getVisibility());

        // My favourites (or a login) changed them and says so.
        FavoriteChannel favourite = new FavoriteChannel();
        favourite.setChannelId("6");
        favourite.setChannelName("浙江卫视");
        favourite.save();
        // Saving the row alone leaves the page unchanged; this broadcast makes it reload, even
        // though the change here is an addition.
        live.getActivity().sendBroadcast(new Intent("com.quavarix.live.mobile.action.DELETE_FAVORITES"));
        await("favourite listed", new Condition() {
            @Override
            public boolean holds() {
                return favourites.findViewById(R.id.empty_img).getVisibility() == View.GONE;
            }
        });
        // Exactly the one saved favourite is listed.
        assertEquals(1, ((RecyclerView) favourites.findViewById(R.id.channel_recyview)).getAdapter().getItemCount());
    }

    @Test
    public void failingSourceGivesWayToTheNext() throws Exception {
        await("categories", new Condition() {
            @Override
            public boolean holds() {
                return player.getChannelInfo() != null;
            }
        });
        Channel current = player.getChannelInfo();
        awaitPlaying(current.getId());
        // Playback starts on the channel's first source.
        assertEquals(0, current.getSourceIndex());

        // The first source's url can't be opened: the player reports an error, and the channel's
        // second source (TVBus) is resolved and played.
        live.onPlaySourceReady("http://nohost.invalid/files/stream/" + current.getId() + ".ts");
        await("next source", new Condition() {
            @Override
            public boolean holds() {
                // The player's channel moves on to the second source after the failure.
                return player.getChannelInfo().getSourceIndex() == 1;
            }
        });
        // Once resolved, the second source plays on the same stream path as the first, so the
        // normal url for this id is expected again.
        awaitPlaying(current.getId());
    }
}
