/*
 * Shows an animated loading drawable through Fresco and ties its playback to the view's
 * visibility. The controller built at construction loads the drawable. Its animatable becomes
 * available only once Fresco reports the final image, and until then start and stop requests are
 * ignored.
 */
package com.quavarix.live.mobile.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.quavarix.live.mobile.R;

public class LiveChannelLoadingView extends RelativeLayout {
    private SimpleDraweeView loadingDrawee;
    private Animatable animatable;

    public LiveChannelLoadingView(Context context) {
        this(context, null);
    }

    public LiveChannelLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveChannelLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_channel_loading, this);
        initDrawee();
    }

    private void initDrawee() {
        loadingDrawee = (SimpleDraweeView) findViewById(R.id.loading_drawee);

        // Fresco addresses a local drawable as a res URI whose path is the resource id.
        Uri uri = new Uri.Builder()
                .scheme("res")
                .path(String.valueOf(R.drawable.live_loading))
                .build();

        // Autoplay starts the animation as soon as it is decoded, which covers a setVisibility
        // call made before the animatable existed.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(uri)
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                        // Kept so that visibility changes can start and stop it later; Fresco
                        // passes null here for a still image.
                        LiveChannelLoadingView.this.animatable = anim;
                    }
                })
                .build();

        loadingDrawee.setController(controller);
    }

    public void startAnimation() {
        if (animatable != null) {
            animatable.start();
        }
    }

    public void stopAnimation() {
        if (animatable != null) {
            animatable.stop();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Playback changes before the framework visibility update; any value other than VISIBLE,
        // INVISIBLE included, stops it.
        if (visibility == View.VISIBLE) {
            startAnimation();
        } else {
            stopAnimation();
        }
        super.setVisibility(visibility);
    }
}
