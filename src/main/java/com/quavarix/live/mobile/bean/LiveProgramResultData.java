/*
 * A single read-only list of per-channel programme lists, null when the data has none.
 */
package com.quavarix.live.mobile.bean;

import java.util.List;

/**
 * The data of a listScheduleByClass reply: the programmes of each channel asked for.
 */
public class LiveProgramResultData {

    private List<ChannelProgram> programs;

    public List<ChannelProgram> getPrograms() {
        return programs;
    }
}
