/*
 * Stand-in for Fresco's drawee controller builder (obfuscated name
 * com.facebook.drawee.backends.pipeline.d, with the clear names too), written for this project.
 */
package com.facebook.drawee.backends.pipeline;

import android.net.Uri;

import com.facebook.drawee.b.a_2;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.h.f;
import com.facebook.imagepipeline.request.ImageRequest;

public class d {
    private Uri uri;
    private ControllerListener<? super f> listener;
    private boolean autoPlayAnimations;

    public d setImageRequest(ImageRequest request) {
        uri = request != null ? request.getSourceUri() : null;
        return this;
    }

    /**
     * The stand-in builds a fresh controller each time, so the old one is not reused.
     */
    public d setOldController(DraweeController oldController) {
        return this;
    }

    public d setControllerListener(ControllerListener<? super f> controllerListener) {
        listener = controllerListener;
        return this;
    }

    public DraweeController build() {
        return i();
    }

    /**
     * Sets the image request.
     */
    public d b(ImageRequest request) {
        return setImageRequest(request);
    }

    /**
     * Sets the old controller.
     */
    public d a(DraweeController oldController) {
        return setOldController(oldController);
    }

    /**
     * Sets the controller listener.
     */
    public d a(com.facebook.drawee.b.d<? super f> controllerListener) {
        return setControllerListener(controllerListener);
    }

    /**
     * Sets whether an animated image starts by itself once shown.
     */
    public d a(boolean autoPlay) {
        autoPlayAnimations = autoPlay;
        return this;
    }

    /**
     * Sets the image URI.
     */
    public d a(Uri imageUri) {
        uri = imageUri;
        return this;
    }

    /**
     * Builds the controller.
     */
    public a_2 i() {
        return new a_2(uri, listener, autoPlayAnimations);
    }
}
