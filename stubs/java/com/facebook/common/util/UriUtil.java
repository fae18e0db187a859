/*
 * Stand-in for Fresco's UriUtil (image loader library), written for this project.
 */
package com.facebook.common.util;

import android.net.Uri;

public class UriUtil {

    /**
     * Parses the text as a Uri; null text gives null.
     */
    public static Uri parseUriOrNull(String uriAsString) {
        return uriAsString != null ? Uri.parse(uriAsString) : null;
    }
}
