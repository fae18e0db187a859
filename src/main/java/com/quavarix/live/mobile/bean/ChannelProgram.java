/*
 * A single list with no setter; it is null unless a parser fills the field.
 */
package com.quavarix.live.mobile.bean;

import java.util.List;

/**
 * The programmes of one channel.
 */
public class ChannelProgram {

    private List<LiveProgram> livePrograms;

    public List<LiveProgram> getLivePrograms() {
        return livePrograms;
    }
}
