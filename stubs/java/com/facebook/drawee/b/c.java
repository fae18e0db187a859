/*
 * Stand-in for Fresco's base controller listener under its obfuscated name
 * com.facebook.drawee.b.c, written for this project: the events reach a(...) (final image),
 * b(id, info) (intermediate image) and b(id, throwable) (failure), which ignore them.
 */
package com.facebook.drawee.b;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;

public class c<INFO> extends BaseControllerListener<INFO> implements d<INFO> {

    @Override
    public void onFinalImageSet(String id, INFO imageInfo, Animatable animatable) {
        a(id, imageInfo, animatable);
    }

    @Override
    public void onIntermediateImageSet(String id, INFO imageInfo) {
        b(id, imageInfo);
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        b(id, throwable);
    }

    /**
     * The final image is shown.
     */
    public void a(String id, INFO imageInfo, Animatable animatable) {
    }

    /**
     * An intermediate image is shown.
     */
    public void b(String id, INFO imageInfo) {
    }

    /**
     * The image could not be loaded.
     */
    public void b(String id, Throwable throwable) {
    }
}
