/*
 * Holds the program list from a live-program response: parseData stores the list taken from the
 * parsed data, and getPrograms hands it back afterwards.
 */
package com.quavarix.live.mobile.result;

import android.content.Context;

import com.quavarix.live.mobile.base.BaseJsonResult;
import com.quavarix.live.mobile.bean.Channel;
import com.quavarix.live.mobile.bean.ChannelProgram;
import com.quavarix.live.mobile.bean.LiveProgramResultData;

import java.util.List;

public class ChannelProgramResult extends BaseJsonResult<LiveProgramResultData> {

    private List<ChannelProgram> programs;

    private List<Channel> channels;

    public ChannelProgramResult(Context context, List<Channel> channels) {
        super(context);
        this.channels = channels;
    }

    @Override
    protected boolean parseData(LiveProgramResultData data) {
        // Returns true whatever the list holds, so an absent list reaches callers as a null from
        // getPrograms.
        programs = data.getPrograms();
        return true;
    }

    public List<ChannelProgram> getPrograms() {
        return programs;
    }
}
