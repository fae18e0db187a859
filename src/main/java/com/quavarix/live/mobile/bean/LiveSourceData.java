/*
 * Pairs the playback info with a separate list of source id and name entries; both are null when
 * absent.
 */
package com.quavarix.live.mobile.bean;

import java.util.List;

/**
 * The data of a channelDetail reply.
 */
public class LiveSourceData {

    private LiveInfo liveInfo;

    private List<ChannelSource> sources;

    public LiveInfo getLiveInfo() {
        return liveInfo;
    }

    public List<ChannelSource> getSources() {
        return sources;
    }
}
