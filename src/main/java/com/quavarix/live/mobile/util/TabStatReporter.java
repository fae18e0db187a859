/*
 * Logs each pick at info level under the class's simple name, one line per event, prefixed by its
 * kind: tab, category or province.
 */
package com.quavarix.live.mobile.util;

import android.util.Log;

/**
 * Counts which tabs, category pages and provinces are picked; the analytics stand-in takes no
 * events, so each is logged.
 */
public class TabStatReporter {
    private static final String TAG = TabStatReporter.class.getSimpleName();

    /**
     * A tab of the home screen was picked.
     */
    public static void report(String tabName) {
        Log.i(TAG, "tab: " + tabName);
    }

    /**
     * A category page of the Live tab was picked.
     */
    public static void reportTabSelected(String title) {
        Log.i(TAG, "category: " + title);
    }

    public static void reportProvinceClick(String provinceName) {
        Log.i(TAG, "province: " + provinceName);
    }
}
