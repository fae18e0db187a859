/*
 * Left-floating ad space: global, with material looked up by its fixed space code and no delay.
 * The visibility override only defers to the base, which cancels pending messages when the view is
 * hidden.
 */
package cn.velbeno.ad.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import cn.velbeno.ad.sdk.bean.FCADMaterial;

/**
 * 左侧悬浮广告位
 */
public class LiveLeftFloatingAdView extends ContentAdView {
    public LiveLeftFloatingAdView(Context context) {
        super(context);
    }

    public LiveLeftFloatingAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveLeftFloatingAdView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        return "liveLeftMenuFloating";
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }
}
