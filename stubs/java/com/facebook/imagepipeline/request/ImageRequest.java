/*
 * Stand-in for Fresco's ImageRequest (image loader library), written for this project.
 */
package com.facebook.imagepipeline.request;

import android.net.Uri;

public class ImageRequest {
    private final Uri sourceUri;

    /**
     * This stub keeps only the source URI, while Fresco's request takes all of its builder's
     * settings.
     */
    protected ImageRequest(Uri sourceUri) {
        this.sourceUri = sourceUri;
    }

    public Uri getSourceUri() {
        return sourceUri;
    }
}
