/*
 * Hanging ad space that switches between a global and a per-channel variant. The globalHang flag
 * sets the reported mode, the space code and the lookup together. Global mode looks up by code
 * only, and channel mode adds the channel id with the "source_channel_category" key.
 */
package cn.velbeno.ad.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import cn.velbeno.ad.sdk.bean.FCADMaterial;

/**
 * 直播悬挂广告位
 */
public class LiveHangAdView extends ContentAdView {
    private boolean globalHang = true;
    private String channelId;

    public LiveHangAdView(Context context) {
        super(context);
    }

    public LiveHangAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveHangAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isGlobalMode() {
        // This starts as true, so the space reports as global until setGlobalHang(false) is
        // called.
        return globalHang;
    }

    @Override
    public FCADMaterial getCurrentMaterial() {
        if (globalHang) {
            return materialProvider.getMaterial(getSpaceCode());
        } else {
            // In channel mode, channelId is passed as it stands, null if setChannelId was never
            // called.
            return materialProvider.getMaterial(getSpaceCode(), channelId, "source_channel_category");
        }
    }

    @Override
    public long getDelayMillisecond() {
        return 0;
    }

    @Override
    public String getSpaceCode() {
        // Example: after setGlobalHang(false), the code becomes "liveChannelHang" and the lookup
        // switches to the channel branch.
        return globalHang ? "liveGlobalHang" : "liveChannelHang";
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Every visibility change is logged after the base has cancelled any pending messages.
        Log.d("LiveHangAdView", "onVisibilityChanged:" + visibility);
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setGlobalHang(boolean globalHang) {
        // The flag is only written when it changes, and the new mode applies from the next lookup
        // or report.
        if (this.globalHang != globalHang) {
            this.globalHang = globalHang;
        }
    }
}
