/*
 * Exercises PlayPresenter and ChannelPresenter against StubServer through one recording view.
 * Every callback appends a string to answers, and await(count) polls until that many entries
 * exist. Tests read answers by position, so the order of callbacks is itself under test:
 * categories, then a switch, then play urls, then stop. categories keeps the last list from
 * onCategoriesLoaded so a test can pick the actual Channel object out of it. A loaded channel list
 * is also written to a cache file and AppConfig's channel version, which later tests read, so
 * tests wait for that write before moving on.
 */
package com.quavarix.live.mobile.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quavarix.live.mobile.App;
import com.quavarix.live.mobile.bean.Category;
import com.quavarix.live.mobile.bean.Channel;
import com.quavarix.live.mobile.channel.ChannelListener;
import com.quavarix.live.mobile.favorite.ChannelPresenter;
import com.quavarix.live.mobile.result.GetLiveChannelResult;
import com.quavarix.live.mobile.util.AppConfig;
import com.quavarix.live.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The Live tab's work: the channel list from the server or its cache, and a channel's play url
 * from its sources.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayPresenterTest {
    private final List<String> answers = new ArrayList<>();
    /**
     * Set only by onCategoriesLoaded and null until then, so channelPlaysFromItsSources reads it
     * only after await(1).
     */
    private List<Category> categories;

    @Before
    public void setUp() throws Exception {
        StubServer.ensureStarted();
    }

    private void await(int count) throws InterruptedException {
        // Up to 250 passes of 20 ms, about five seconds, idling the main looper each time. The
        // assertion message prints answers, so a failure shows which callbacks did arrive.
        for (int i = 0; i < 250 && answers.size() < count; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(answers.toString(), answers.size() >= count);
    }

    private final ChannelListener.ChannelListenerCallback view = new ChannelListener.ChannelListenerCallback() {
        @Override
        public void onCategoriesLoaded(List<Category> list, Channel channel, int categoryPos, int channelPos) {
            categories = list;
            // Records the id of the channel the presenter chose to play; the first test expects
            // channel 4.
            answers.add("categories " + channel.getId());
        }

        @Override
        public void onChannelsLoaded(List<Channel> channels) {
            answers.add("favourites " + channels.size());
        }

        @Override
        public void onChannelSwitched(Channel channel, int categoryPos, int channelPos) {
            // Keeps both positions with the id, so "switched 5 3 1" means channel 5 at category
            // index 3, channel index 1.
            answers.add("switched " + channel.getId() + " " + categoryPos + " " + channelPos);
        }

        @Override
        public void onPlaySourceReady(String url) {
            answers.add(url);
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
            // Recorded as "stop" so a request that ends without a url still shows up at its
            // position in answers.
            answers.add("stop");
        }

        @Override
        public void onNetworkRestored() {
        }
    };

    /** Channels load, a channel is found by id, and its sources resolve to urls: direct, then TVBus. */
    @Test
    public void channelPlaysFromItsSources() throws Exception {
        PlayPresenter presenter = new PlayPresenter();
        presenter.attachView(view);
        presenter.loadChannels();
        await(1);
        assertEquals("categories 4", answers.get(0));
        // Lets the list's save to the cache end here, not in the next test's files.
        for (int i = 0; i < 100 && !"1".equals(AppConfig.getChannelVersion()); i++) {
            Thread.sleep(20);
        }

        // A lookup by id only; the answer names where the channel sits in the loaded categories.
        presenter.playChannelById("5");
        await(2);
        assertEquals("switched 5 3 1", answers.get(1));

        // Indexes 3 and 1 are the positions from the switched answer, so this is the same channel
        // 5 object the presenter located.
        Channel channel = categories.get(3).getChannels().get(1);
        presenter.loadChannelSource(channel);
        await(3);
        assertEquals("http://live.streamapp.example/files/stream/5.ts", answers.get(2));

        // The source failed: the next one, a TVBus source, is resolved through the engine.
        presenter.switchSource(true, false);
        await(4);
        // The source index is read from the channel object itself, which moved from source 0 to 1.
        assertEquals(1, channel.getSourceIndex());
        assertEquals("http://live.streamapp.example/files/stream/5.ts", answers.get(3));

        // A Channel with no id or sources gets stopPlayer instead of a url.
        presenter.loadChannelSource(new Channel());
        await(5);
        assertEquals("stop", answers.get(4));
    }

    /** Leaving a channel before its sources come (no channel to play next) drops them. */
    @Test
    public void sourcesOfALeftChannelAreDropped() throws Exception {
        PlayPresenter presenter = new PlayPresenter();
        presenter.attachView(view);
        Channel channel = new Channel();
        channel.setId("5");
        presenter.loadChannelSource(channel);
        // A null channel right after the first request. The assertions below show neither a url
        // nor a stop is reported, and the first channel's live sources are never set.
        presenter.loadChannelSource(null);
        // Waits a full second with no exit condition, because the test checks that nothing
        // arrives.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("[]", answers.toString());
        assertNull(channel.getLiveSources());
    }

    /** A channel presenter whose list requests answer to answers. */
    private ChannelPresenter channelPresenter() {
        // Each call builds a separate ChannelPresenter whose callback records only onProcessed, as
        // "built" plus the number of categories.
        ChannelPresenter presenter = new ChannelPresenter();
        presenter.setCallback(new ChannelPresenter.ChannelCallback() {
            @Override
            public void onProcessed(List<Category> categories, Channel channel, int index, int position) {
                answers.add("built " + categories.size());
            }

            @Override
            public void onChannelLoaded(Channel result, int index, int position) {
            }

            @Override
            public void onChannelsBuilt(int requestId, List<Channel> channels) {
            }
        });
        return presenter;
    }

    /** When the server fails, the list saved from its last answer is built; without one, the bundled list. */
    @Test
    public void failedRequestBuildsTheCachedList() throws Exception {
        // A failure before any list has been saved: seven categories are still built, and the
        // channel version has not been set.
        channelPresenter().onRequestFailure(0, new GetLiveChannelResult(App.getInstance()));
        await(1);
        assertEquals("built 7", answers.get(0));
        assertEquals("", AppConfig.getChannelVersion());

        // A successful request. await(2) waits only for its onProcessed; the loop after it waits
        // for the cache write and the version update.
        channelPresenter().requestChannels();
        await(2);
        for (int i = 0; i < 100 && !"1".equals(AppConfig.getChannelVersion()); i++) {
            Thread.sleep(20);
        }
        // channel_data.json in the app's files folder is the saved list that the next failure
        // builds from.
        assertTrue(new File(App.getInstance().getFilesDir(), "channel_data.json").length() > 0);

        channelPresenter().onRequestFailure(0, new GetLiveChannelResult(App.getInstance()));
        await(3);
        assertEquals("built 7", answers.get(2));
        // After a successful load the version stays "1" even when a later request fails.
        assertEquals("1", AppConfig.getChannelVersion());
    }
}
