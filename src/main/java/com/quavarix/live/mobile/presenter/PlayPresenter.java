/*
 * Drives live playback for its view. loadChannels fills the categories, and loadChannelSource
 * fetches a channel's source list. onSourcesLoaded then picks the server's preferred source and
 * asks LiveSourceLoader for its url, and onResult hands that url to the view or moves on to the
 * next source. Buffering reports start a timer that ends in onLoadFromCache. Errors come back
 * through switchSource, which cycles through the sources while LiveSourcePresenter.shouldRetry
 * allows. currentChannel, sources and pendingChannel carry state between these steps, and the
 * timer runs on the main looper.
 */
package com.quavarix.live.mobile.presenter;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quavarix.live.mobile.base.BasePresenter;
import com.quavarix.live.mobile.bean.Category;
import com.quavarix.live.mobile.bean.Channel;
import com.quavarix.live.mobile.bean.ChannelSource;
import com.quavarix.live.mobile.bean.LiveSource;
import com.quavarix.live.mobile.channel.ChannelListener;
import com.quavarix.live.mobile.favorite.ChannelPresenter;
import com.quavarix.live.mobile.favorite.LiveSourcePresenter;
import com.quavarix.live.mobile.task.LiveSourceLoader;
import com.quavarix.live.mobile.util.Utils;
import com.velbeno.clientcommon.http.RequestIdGenerator;

import java.util.List;

/**
 * The Live tab's work: channel lists through ChannelPresenter, a channel's sources through
 * LiveSourcePresenter and their play urls through LiveSourceLoader, reported to the attached
 * ChannelListener.ChannelListenerCallback.
 */
public class PlayPresenter extends BasePresenter<ChannelListener.ChannelListenerCallback> implements
        ChannelPresenter.ChannelCallback, LiveSourcePresenter.LiveSourceCallback, LiveSourceLoader.LoadCallback {
    private static final String TAG = PlayPresenter.class.getSimpleName();
    /**
     * How long a source may buffer, and how long a failed one waits before the next is tried.
     */
    private static final long BUFFERING_TIMEOUT = 15000;
    /**
     * Both constants are in milliseconds: BUFFERING_TIMEOUT goes to Handler.postDelayed, and
     * SWITCH_DELAY goes to LiveSourceLoader.load.
     */
    private static final long SWITCH_DELAY = 1000;

    private final ChannelPresenter channelPresenter = new ChannelPresenter();
    private final LiveSourcePresenter sourcePresenter = new LiveSourcePresenter();
    /**
     * The handler is bound to the main looper, so the timeout fires on the UI thread, where the
     * view is touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted by onBufferingStart, and cancelled by onBufferingEnd, switchSource and
     * loadChannelSource; when it runs, the view is told to fall back through onLoadFromCache.
     */
    private final Runnable bufferingTimeout = new Runnable() {
        @Override
        public void run() {
            if (view != null) {
                view.onLoadFromCache();
            }
        }
    };

    /**
     * The channel being played; its sourceIndex records which entry of sources is in use.
     */
    private Channel currentChannel;
    /**
     * Set only by setPendingChannel and cleared whenever any channel load starts, so retry prefers
     * it at most once.
     */
    private Channel pendingChannel;
    /**
     * The sources of currentChannel; null from loadChannelSource until onSourcesLoaded arrives,
     * and switchSource treats null or empty as a reason to reload.
     */
    private List<LiveSource> sources;
    /**
     * Id of the latest favourites request; onChannelsBuilt ignores any other id, so a slow earlier
     * rebuild cannot overwrite a newer one.
     */
    private int favoritesRequestId;

    public PlayPresenter() {
        channelPresenter.setCallback(this);
        sourcePresenter.setCallback(this);
        LiveSourceLoader.getInstance().setCallback(this);
    }

    /**
     * Loads the categories and channels from the server, else from the cached list.
     */
    public void loadChannels() {
        channelPresenter.requestChannels();
    }

    /**
     * Builds the favourite channels again, after they changed or the user did.
     */
    public void reloadChannels() {
        favoritesRequestId = RequestIdGenerator.generate();
        channelPresenter.loadFavoriteChannels(favoritesRequestId);
    }

    public boolean isChannelDataEmpty() {
        // isCategoriesEmpty() is true when there are none.
        return channelPresenter.isCategoriesEmpty();
    }

    public List<Category> getCategories() {
        return channelPresenter.getCategories();
    }

    /**
     * Finds the channel in the built categories; the answer is onChannelSwitched.
     */
    public void playChannelById(String channelId) {
        channelPresenter.loadChannelDetail(channelId);
    }

    /**
     * Keeps the channel that the mobile-data warning holds back, for retry().
     */
    public void setPendingChannel(Channel channel) {
        pendingChannel = channel;
    }

    /**
     * Loads the channel's sources and resolves the one the server names first; the url comes to
     * onPlaySourceReady.
     */
    public void loadChannelSource(Channel channel) {
        // Dropping the pending channel, the old source list and any pending timeout keeps
        // leftovers from the previous channel from acting on this one.
        pendingChannel = null;
        currentChannel = channel;
        sources = null;
        handler.removeCallbacks(bufferingTimeout);
        sourcePresenter.loadLiveSources(channel);
    }

    /**
     * Plays again: the channel held back by the mobile-data warning, else the current one; with
     * no categories yet, they are loaded first.
     */
    public void retry() {
        // The order matters. A held-back channel wins first. With no categories, channels are
        // loaded before anything can play. Otherwise the current channel restarts with a fresh
        // source list.
        if (pendingChannel != null) {
            loadChannelSource(pendingChannel);
        } else if (isChannelDataEmpty()) {
            loadChannels();
        } else {
            loadChannelSource(currentChannel);
        }
    }

    /**
     * Plays the current channel's source again, or after an error the next one, as long as
     * LiveSourcePresenter.shouldRetry allows; without loaded sources they are loaded again.
     */
    public void switchSource(boolean isError, boolean delayed) {
        // The timeout is cancelled first, so a switch in progress is not followed by a stray
        // onLoadFromCache.
        handler.removeCallbacks(bufferingTimeout);
        if (currentChannel == null) {
            return;
        }
        if (Utils.isEmpty(sources)) {
            loadChannelSource(currentChannel);
            return;
        }
        int index = currentChannel.getSourceIndex();
        if (isError) {
            // shouldRetry decides when to give up; after that the player is stopped and no further
            // source is tried.
            if (!sourcePresenter.shouldRetry(true, sources, currentChannel)) {
                if (view != null) {
                    view.stopPlayer();
                }
                return;
            }
            // The index wraps around the list: with 3 sources at index 2, the next is (2 + 1) % 3
            // = 0, which is the first source again.
            index = (index + 1) % sources.size();
            currentChannel.setSourceIndex(index);
        }
        // A switch that is not an error replays the same index; delayed makes the loader wait
        // SWITCH_DELAY first.
        LiveSourceLoader.getInstance().load(sources.get(index), delayed ? SWITCH_DELAY : 0);
    }

    /**
     * A source that buffers too long is left for the next.
     */
    public void onBufferingStart() {
        // Removing before posting keeps at most one timeout pending, so each buffering start
        // restarts the 15-second window.
        handler.removeCallbacks(bufferingTimeout);
        handler.postDelayed(bufferingTimeout, BUFFERING_TIMEOUT);
    }

    public void onBufferingEnd() {
        handler.removeCallbacks(bufferingTimeout);
    }

    @Override
    public void onProcessed(List<Category> categories, Channel currentplaying, int index, int position) {
        if (view != null) {
            view.onCategoriesLoaded(categories, currentplaying, index, position);
        }
    }

    @Override
    public void onChannelLoaded(Channel result, int index, int position) {
        if (view != null) {
            view.onChannelSwitched(result, index, position);
        }
    }

    @Override
    public void onChannelsBuilt(int requestId, List<Channel> channels) {
        // An answer whose id is not the latest, or one that arrives with no view attached, is
        // dropped.
        if (requestId == favoritesRequestId && view != null) {
            view.onChannelsLoaded(channels);
        }
    }

    @Override
    public void onSourcesLoaded(List<LiveSource> parents, int sourceId, String waterMark) {
        // The list is stored before the empty check, so switchSource later sees it; an empty list
        // makes switchSource reload.
        sources = parents;
        if (view != null) {
            view.onWaterMarkChanged(waterMark);
        }
        if (Utils.isEmpty(parents)) {
            if (view != null) {
                view.stopPlayer();
            }
            return;
        }
        // The index defaults to the first source. sourceId is compared as a string with each id,
        // and the last match wins: sourceId 7 against ids "3","7" gives index 1, and with no match
        // the index stays 0.
        int index = 0;
        for (int i = 0; i < parents.size(); i++) {
            if (String.valueOf(sourceId).equals(parents.get(i).getId())) {
                index = i;
            }
        }
        // Stored on the channel, so that switchSource continues from this index after an error.
        currentChannel.setSourceIndex(index);
        LiveSourceLoader.getInstance().load(parents.get(index), 0);
    }

    @Override
    public void onItemsLoaded(List<ChannelSource> items) {
    }

    @Override
    public void onResult(String sourceId, int playMode, String url, long elapsedTime) {
        // A null or empty url counts as a failed source: the next one is tried after SWITCH_DELAY,
        // for as long as shouldRetry allows.
        if (url == null || url.isEmpty()) {
            switchSource(true, true);
        } else if (view != null) {
            view.onPlaySourceReady(url);
        }
    }

    @Override
    public void onTimeout() {
        // A loader timeout is handled like a buffering timeout: the view falls back through
        // onLoadFromCache.
        if (view != null) {
            view.onLoadFromCache();
        }
    }

    @Override
    public void onLog(String log) {
        Log.d(TAG, log);
    }
}
