/*
 * Watermark ad space for a live channel. It is non-global, so reports carry false, and it uses no
 * delay. Material is looked up by space code plus the last channel id set, using the
 * "source_channel_category" key.
 */
package cn.velbeno.ad.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.velbeno.ad.sdk.bean.FCADMaterial;

/**
 * 直播水印广告位
 */
public class LiveWaterMarkAdView extends ContentAdView {

    private String channelId;

    public LiveWaterMarkAdView(Context context) {
        super(context);
    }

    public LiveWaterMarkAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveWaterMarkAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isGlobalMode() {
        return false;
    }

    @Override
    public FCADMaterial getCurrentMaterial() {
        // channelId is null until setChannelId is called, and the current value is read at each
        // lookup.
        return materialProvider.getMaterial(getSpaceCode(), channelId, "source_channel_category");
    }

    @Override
    public long getDelayMillisecond() {
        return 0;
    }

    @Override
    public String getSpaceCode() {
        return "liveWaterMark";
    }


    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
