/*
 * Stand-in for Fresco's ImageRequestBuilder under its obfuscated name
 * com.facebook.imagepipeline.l.b_2, written for this project.
 */
package com.facebook.imagepipeline.l;

import android.net.Uri;

public class b_2 {
    private final Uri sourceUri;

    private b_2(Uri sourceUri) {
        this.sourceUri = sourceUri;
    }

    /**
     * Starts a request for the image at this URI.
     */
    public static b_2 a(Uri uri) {
        return new b_2(uri);
    }

    /**
     * Builds the request.
     */
    public a_2 o() {
        return new a_2(sourceUri);
    }
}
