/*
 * Stand-in for the Umeng analytics SDK's page statistics under its obfuscated name
 * com.umeng.analytics.c, written for this project: a plain analytics stand-in that logs.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class c {

    /**
     * The page is paused.
     */
    public static void a(Context context) {
        Log.i("Umeng", "onPause " + context.getClass().getSimpleName());
    }

    /**
     * The page is resumed.
     */
    public static void b(Context context) {
        Log.i("Umeng", "onResume " + context.getClass().getSimpleName());
    }
}
