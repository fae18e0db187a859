/*
 * Read-only parse target. sourceId is an int while LiveSource ids are strings, so comparing them
 * needs a conversion.
 */
package com.quavarix.live.mobile.bean;

import java.util.List;

/**
 * The live sources of a channel, the id of the one to start with, and the url of the channel's
 * watermark image (none when empty).
 */
public class LiveInfo {

    private int sourceId;

    private List<LiveSource> liveSources;

    private String waterMark;

    public int getSourceId() {
        return sourceId;
    }

    public List<LiveSource> getLiveSources() {
        return liveSources;
    }

    public String getWaterMark() {
        return waterMark;
    }
}
