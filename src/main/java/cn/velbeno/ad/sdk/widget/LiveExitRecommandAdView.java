/*
 * Exit-recommendation ad space: global, with material looked up by its fixed space code and no
 * delay.
 */
package cn.velbeno.ad.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import cn.velbeno.ad.sdk.bean.FCADMaterial;

/**
 * 推荐退出广告位
 */
public class LiveExitRecommandAdView extends ContentAdView {
    public LiveExitRecommandAdView(Context context) {
        super(context);
    }

    public LiveExitRecommandAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveExitRecommandAdView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        return "liveExitRecommand";
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        // Only the base handling runs here, which cancels pending report and finish messages when
        // the view is hidden.
        super.onVisibilityChanged(changedView, visibility);
    }
}
