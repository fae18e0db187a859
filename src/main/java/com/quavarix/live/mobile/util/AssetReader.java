/*
 * Loads a whole asset into a string in one call. Any read failure is logged and becomes null.
 */
package com.quavarix.live.mobile.util;

import android.content.Context;
import android.util.Log;

import com.velbeno.clientcommon.util.AppVersionUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the app's assets.
 */
public class AssetReader {
    private static final String TAG = AssetReader.class.getSimpleName();

    /**
     * The asset's text as UTF-8, or null when it can't be read.
     */
    public static String readAsset(Context context, String name) {
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // The whole asset is gathered as bytes before decoding. A UTF-8 character split across
            // two reads therefore still decodes correctly.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.w(TAG, "can't read asset " + name, e);
            return null;
        } finally {
            // Runs on success and on failure. in is still null when open itself failed.
            AppVersionUtil.closeQuietly(in);
        }
    }
}
