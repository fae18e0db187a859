package com.quavarix.live.mobile.listener;

import com.quavarix.live.mobile.bean.Channel;

/**
 * What the channel list pages of the Live tab tell their host.
 */
public interface ChannelEventListener {

    /**
     * Go back to the page of the playing channel.
     */
    void selectCurrentPage();

    /**
     * A channel of a province page was picked; categoryPos is the page's category.
     */
    void onChannelSelected(Channel channel, int categoryPos);

    /**
     * A channel of a channel list page was picked.
     */
    void onChannelClicked(Channel channel, int categoryPos, int channelPos);

    /**
     * A channel of a VOD page was picked; channelPos is the page's category, sourcePos the
     * channel's position.
     */
    void onChannelChanged(Channel channel, int channelPos, int sourcePos);
}
