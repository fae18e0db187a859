/*
 * Callbacks to play a channel, optionally at a list position, or to clear the channels.
 */
package com.quavarix.live.mobile.listener;

import com.quavarix.live.mobile.bean.Channel;

public interface ChannelListener {
    void playChannel(Channel channel, int source);

    void playChannelAt(Channel channel, int position, int source);

    void clearChannels();
}
