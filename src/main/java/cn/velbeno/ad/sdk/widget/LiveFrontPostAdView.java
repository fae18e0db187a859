/*
 * Front-roll ad space for a live channel. It is global, with no delay, and looks up material by
 * space code plus the last channel id set, using the "source_channel_category" key.
 */
package cn.velbeno.ad.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import cn.velbeno.ad.sdk.bean.FCADMaterial;

/**
 * 直播前贴片
 */
public class LiveFrontPostAdView extends ContentAdView {
    private String channelId;
    public LiveFrontPostAdView(Context context) {
        super(context);
    }

    public LiveFrontPostAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveFrontPostAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isGlobalMode() {
        return true;
    }

    @Override
    public FCADMaterial getCurrentMaterial() {
        // channelId is null until setChannelId is called, and whatever value is current at lookup
        // time is passed on.
        return materialProvider.getMaterial(getSpaceCode(), channelId, "source_channel_category");
    }

    @Override
    public long getDelayMillisecond() {
        return 0;
    }

    @Override
    public String getSpaceCode() {
        return "liveFrontPost";
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        // This defers to the base, so hiding the view drops pending messages.
        super.onVisibilityChanged(changedView, visibility);
    }

    public void setChannelId(String channelId) {
        // This affects only later getCurrentMaterial calls and does not refresh anything already
        // shown.
        this.channelId = channelId;
    }
}
