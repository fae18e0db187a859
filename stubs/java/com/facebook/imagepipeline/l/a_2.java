/*
 * Stand-in for Fresco's ImageRequest under its obfuscated name com.facebook.imagepipeline.l.a_2,
 * written for this project.
 */
package com.facebook.imagepipeline.l;

import android.net.Uri;

import com.facebook.imagepipeline.request.ImageRequest;

public class a_2 extends ImageRequest {

    a_2(Uri sourceUri) {
        super(sourceUri);
    }
}
