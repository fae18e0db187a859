/*
 * Stand-in for Fresco's UriUtil under its obfuscated name com.facebook.common.k.f, written for
 * this project; it hands on to com.facebook.common.util.UriUtil.
 */
package com.facebook.common.k;

import android.net.Uri;

import com.facebook.common.util.UriUtil;

public class f {

    /**
     * Parses the text as a Uri; null text gives null.
     */
    public static Uri a(String uriAsString) {
        return UriUtil.parseUriOrNull(uriAsString);
    }
}
