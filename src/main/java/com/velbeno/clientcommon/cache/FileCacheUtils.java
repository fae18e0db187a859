/*
 * Picks a cache directory path and turns a url into a cache file name through HashUtil.
 */
package com.velbeno.clientcommon.cache;

import android.content.Context;

import com.velbeno.clientcommon.util.HashUtil;

import java.io.File;

/**
 * Where cached files go and how they are named.
 */
public class FileCacheUtils {

    /**
     * The external cache folder, or the internal one when there is no external storage.
     */
    public static String getCacheRoot(Context context) {
        // getExternalCacheDir returns null when external storage isn't available, hence the
        // fallback to internal storage.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * A file name for a url: its MD5 in hex.
     */
    public static String hashName(String url) {
        return HashUtil.hash(url);
    }
}
