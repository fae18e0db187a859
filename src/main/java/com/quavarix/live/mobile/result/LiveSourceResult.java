/*
 * Gives each live source of one channel a display name and number, and times the span from
 * construction to the end of afterParse. The constructor stamps the start time. parseData keeps
 * the LiveInfo and the channel source list. afterParse labels the live sources held inside
 * LiveInfo and records the elapsed milliseconds.
 */
package com.quavarix.live.mobile.result;

import android.content.Context;

import com.quavarix.live.mobile.base.BaseJsonResult;
import com.quavarix.live.mobile.bean.Channel;
import com.quavarix.live.mobile.bean.ChannelSource;
import com.quavarix.live.mobile.bean.LiveInfo;
import com.quavarix.live.mobile.bean.LiveSource;
import com.quavarix.live.mobile.bean.LiveSourceData;

import java.util.List;

public class LiveSourceResult extends BaseJsonResult<LiveSourceData> {
    private LiveInfo liveInfo;
    private List<ChannelSource> sources;
    private Channel channel;
    private long startTime;
    private long elapsedTime;

    public LiveSourceResult(Context context, Channel channel) {
        super(context);
        this.channel = channel;
        // Taken at construction, so the measured span covers the whole request and parse, not only
        // afterParse.
        this.startTime = System.currentTimeMillis();
    }

    @Override
    protected boolean afterParse() {
        if (liveInfo != null) {
            List<LiveSource> sources = liveInfo.getLiveSources();
            // Numbering is 1-based: the second source with quality 1 becomes "源2(高清)" with index
            // 2; quality 0 gives "标清", any other value "高清".
            for (int i = 0; i < sources.size(); i++) {
                LiveSource liveSource = sources.get(i);
                int quality = liveSource.getQuality();
                liveSource.setName("源" + (i + 1) + "(" + (0 == quality ? "标清" : "高清") + ")");
                liveSource.setIndex(i + 1);
            }
            long endTime = System.currentTimeMillis();
            elapsedTime = endTime - startTime;
            return true;
        }
        // Without LiveInfo the result counts as failed, and elapsedTime stays 0.
        return false;
    }

    @Override
    protected boolean parseData(LiveSourceData data) {
        liveInfo = data.getLiveInfo();
        sources = data.getSources();
        return true;
    }

    public LiveInfo getLiveInfo() {
        return liveInfo;
    }

    public List<ChannelSource> getSources() {
        return sources;
    }
}
