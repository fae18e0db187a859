/*
 * Stand-in for Fresco's AbstractDraweeController (image loader library), written for this
 * project: the controller that the builder gives; it loads one image URI off the main thread and
 * shows it in its view.
 */
package com.facebook.drawee.controller;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Concrete here, with an attach method that the view calls itself; Fresco's
 * AbstractDraweeController is abstract and is driven through the view's hierarchy and attach
 * events.
 */
public class AbstractDraweeController implements DraweeController {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final String id = String.valueOf(NEXT_ID.getAndIncrement());
    private final Uri uri;
    private final ControllerListener<? super ImageInfo> listener;
    private final boolean autoPlayAnimations;

    public AbstractDraweeController(Uri uri, ControllerListener<? super ImageInfo> listener, boolean autoPlayAnimations) {
        this.uri = uri;
        this.listener = listener;
        this.autoPlayAnimations = autoPlayAnimations;
    }

    /**
     * Clears the view, loads the URI on a loader thread and shows the result on the main thread,
     * unless the view has taken another controller by then. The listener hears of the final
     * image, with its Animatable if it is one, or of the failure.
     */
    public void attach(final SimpleDraweeView view) {
        view.setImageDrawable(null);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Fresco.execute(new Runnable() {
            @Override
            public void run() {
                Drawable drawable = null;
                Throwable error = null;
                try {
                    drawable = Fresco.fetch(view.getContext(), uri);
                } catch (Exception e) {
                    error = e;
                }
                final Drawable image = drawable;
                final Throwable failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        show(view, image, failure);
                    }
                });
            }
        });
    }

    private void show(SimpleDraweeView view, Drawable image, Throwable failure) {
        if (view.getController() != this) {
            return;
        }
        if (image == null) {
            if (listener != null) {
                listener.onFailure(id, failure);
            }
            return;
        }
        view.setImageDrawable(image);
        Animatable animatable = image instanceof Animatable ? (Animatable) image : null;
        if (animatable != null && autoPlayAnimations) {
            animatable.start();
        }
        if (listener != null) {
            // The ImageInfo passed here carries no image size, unlike Fresco, whose ImageInfo
            // gives width and height.
            listener.onFinalImageSet(id, new ImageInfo() {
            }, animatable);
        }
    }
}
