/*
 * Stand-in for Fresco's entry point under its obfuscated name
 * com.facebook.drawee.backends.pipeline.b_2, written for this project; it hands on to Fresco.
 */
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.imagepipeline.d.h;

public class b_2 {

    /**
     * Initialises the image pipeline with the config.
     */
    public static void a(Context context, h config) {
        Fresco.initialize(context, config);
    }

    /**
     * Returns a new controller builder.
     */
    public static d a() {
        return Fresco.newDraweeControllerBuilder();
    }
}
