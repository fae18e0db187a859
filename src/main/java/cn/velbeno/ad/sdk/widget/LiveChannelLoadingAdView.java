/*
 * Channel-loading ad space. It is non-global and looks up material by its fixed space code alone.
 * Its delay comes from configured seconds with a one-second floor.
 */
package cn.velbeno.ad.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.velbeno.ad.sdk.bean.FCADMaterial;
import cn.velbeno.ad.sdk.util.AdConfig;
import cn.velbeno.ad.sdk.util.AdLogger;

public class LiveChannelLoadingAdView extends ContentAdView {
    private long delayMs;
    public LiveChannelLoadingAdView(Context context) {
        this(context, null);
    }

    public LiveChannelLoadingAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveChannelLoadingAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //获取延时上报
        delayMs = AdConfig.getDelayUploadSeconds() * 1000;
        AdLogger.debug("LiveChannelLoadingAdView", "delayUploadMs:" + delayMs);
        if (delayMs < 1000) { //至少得一秒
            delayMs = 1000;
        }
    }

    @Override
    public boolean isGlobalMode() {
        return false;
    }

    @Override
    public FCADMaterial getCurrentMaterial() {
        // The lookup uses only the space code, even though this space reports as non-global.
        return materialProvider.getMaterial(getSpaceCode());
    }

    @Override
    public long getDelayMillisecond() {
        return delayMs;
    }

    @Override
    public String getSpaceCode() {
        return "liveChannelLoading";
    }
}
