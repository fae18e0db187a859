/*
 * Serves only as the outer namespace for ChannelListenerCallback, the view side of the Live tab. A
 * presenter loads categories, switches channels and resolves sources, then calls these methods so
 * the tab updates its lists, starts playing a url, changes the watermark or stops.
 */
package com.quavarix.live.mobile.channel;

import com.quavarix.live.mobile.base.BaseView;
import com.quavarix.live.mobile.bean.Category;
import com.quavarix.live.mobile.bean.Channel;

import java.util.List;

/**
 * What the Live tab's presenter (PlayPresenter) reports to the tab.
 */
public interface ChannelListener {

    interface ChannelListenerCallback extends BaseView {

        /**
         * The category list is built; channel is the one to play, at categoryPos/channelPos.
         */
        void onCategoriesLoaded(List<Category> categories, Channel channel, int categoryPos, int channelPos);

        /**
         * The favourite channels, rebuilt after a change.
         */
        void onChannelsLoaded(List<Channel> channels);

        /**
         * The channel asked for by id; null with negative positions when it is not listed.
         */
        void onChannelSwitched(Channel channel, int categoryPos, int channelPos);

        /**
         * The url to play for the current channel.
         */
        void onPlaySourceReady(String url);

        /**
         * The current channel's watermark image url has changed.
         */
        void onWaterMarkChanged(String url);

        /**
         * Load the current channel's sources again.
         */
        void onLoadRetry();

        /**
         * The current source gave nothing to play in time: go on to the next of the loaded
         * sources.
         */
        void onLoadFromCache();

        /**
         * No source of the channel plays.
         */
        void stopPlayer();

        /**
         * The network is reachable again.
         */
        void onNetworkRestored();
    }
}
