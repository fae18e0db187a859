/*
 * Stand-in for Fresco's ControllerListener (image loader library), written for this project.
 */
package com.facebook.drawee.controller;

import android.graphics.drawable.Animatable;

/**
 * Fresco's listener also declares onSubmit, onIntermediateImageFailed and onRelease.
 */
public interface ControllerListener<INFO> {

    /**
     * The final image is shown; animatable is set when the image is animated.
     */
    void onFinalImageSet(String id, INFO imageInfo, Animatable animatable);

    /**
     * An intermediate (lower quality) image is shown.
     */
    void onIntermediateImageSet(String id, INFO imageInfo);

    /**
     * The image could not be loaded.
     */
    void onFailure(String id, Throwable throwable);
}
