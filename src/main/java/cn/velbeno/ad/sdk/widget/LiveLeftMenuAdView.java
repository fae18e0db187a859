/*
 * Left-menu ad space for live TV. It is global, with no delay, and looks up material by space code
 * plus the last category id set, using the "source_channel" key.
 */
package cn.velbeno.ad.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import cn.velbeno.ad.sdk.bean.FCADMaterial;

/**
 * 直播左侧广告位
 */
public class LiveLeftMenuAdView extends ContentAdView {
    private String categoryId;

    public LiveLeftMenuAdView(Context context) {
        super(context);
    }

    public LiveLeftMenuAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveLeftMenuAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isGlobalMode() {
        return true;
    }

    @Override
    public FCADMaterial getCurrentMaterial() {
        // This differs from the channel spaces: a category id is passed with "source_channel"
        // rather than a channel id with "source_channel_category".
        return materialProvider.getMaterial(getSpaceCode(), categoryId, "source_channel");
    }

    @Override
    public long getDelayMillisecond() {
        return 0;
    }

    @Override
    public String getSpaceCode() {
        return "liveLeftMenu";
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    public void setCategoryId(String categoryId) {
        // The value is null until this is called, and it is read at each lookup.
        this.categoryId = categoryId;
    }
}
