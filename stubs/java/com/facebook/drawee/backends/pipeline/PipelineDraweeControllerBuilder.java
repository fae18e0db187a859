/*
 * Stand-in for Fresco's PipelineDraweeControllerBuilder (image loader library), written for this
 * project.
 */
package com.facebook.drawee.backends.pipeline;

import android.net.Uri;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

public class PipelineDraweeControllerBuilder {
    private Uri uri;
    private ControllerListener<? super ImageInfo> listener;
    private boolean autoPlayAnimations;

    public PipelineDraweeControllerBuilder setImageRequest(ImageRequest request) {
        uri = request != null ? request.getSourceUri() : null;
        return this;
    }

    /**
     * The stand-in builds a fresh controller each time, so the old one is not reused.
     */
    public PipelineDraweeControllerBuilder setOldController(DraweeController oldController) {
        return this;
    }

    public PipelineDraweeControllerBuilder setControllerListener(ControllerListener<? super ImageInfo> controllerListener) {
        listener = controllerListener;
        return this;
    }

    /**
     * Sets whether an animated image starts by itself once shown.
     */
    public PipelineDraweeControllerBuilder setAutoPlayAnimations(boolean autoPlay) {
        autoPlayAnimations = autoPlay;
        return this;
    }

    public PipelineDraweeControllerBuilder setUri(Uri imageUri) {
        uri = imageUri;
        return this;
    }

    public AbstractDraweeController build() {
        return new AbstractDraweeController(uri, listener, autoPlayAnimations);
    }
}
