/*
 * Stand-in for the Umeng analytics SDK's page statistics, com.umeng.analytics.MobclickAgent,
 * written for this project: a plain analytics stand-in that logs.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    /**
     * The page is paused.
     */
    public static void onPause(Context context) {
        Log.i("Umeng", "onPause " + context.getClass().getSimpleName());
    }

    /**
     * The page is resumed.
     */
    public static void onResume(Context context) {
        Log.i("Umeng", "onResume " + context.getClass().getSimpleName());
    }
}
