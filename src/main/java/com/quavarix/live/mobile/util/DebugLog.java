/*
 * Writes a message to logcat at debug level under the fixed tag DebugLog.
 */
package com.quavarix.live.mobile.util;

import android.util.Log;

/**
 * Debug lines of the channel and source loading.
 */
public class DebugLog {
    private static final String TAG = "DebugLog";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
