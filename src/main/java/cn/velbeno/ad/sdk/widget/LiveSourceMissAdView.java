/*
 * Signal-loss ad space: global, with material looked up by its fixed space code and no delay.
 * Visibility handling is inherited unchanged from the base.
 */
package cn.velbeno.ad.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.velbeno.ad.sdk.bean.FCADMaterial;

/**
 * 直播信号源丢失广告位
 */
public class LiveSourceMissAdView extends ContentAdView {
    public LiveSourceMissAdView(Context context) {
        super(context);
    }

    public LiveSourceMissAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveSourceMissAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isGlobalMode() {
        return true;
    }

    @Override
    public FCADMaterial getCurrentMaterial() {
        return materialProvider.getMaterial(getSpaceCode());
    }

    @Override
    public long getDelayMillisecond() {
        return 0;
    }

    @Override
    public String getSpaceCode() {
        return "liveSourceMiss";
    }

}
