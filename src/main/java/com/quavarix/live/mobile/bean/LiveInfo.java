package com.quavarix.live.mobile.bean;

import java.util.List;

/**
 * The live sources of a channel and the id of the one to start with.
 */
public class LiveInfo {

    private int sourceId;

    private List<LiveSource> liveSources;

    public int getSourceId() {
        return sourceId;
    }

    public List<LiveSource> getLiveSources() {
        return liveSources;
    }
}
