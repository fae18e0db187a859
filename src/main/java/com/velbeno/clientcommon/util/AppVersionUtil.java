/*
 * Groups small static helpers used across the library. The package lookups forward to AppInfoUtil,
 * so both classes always give the same answers, and the network code is read from the active
 * connection.
 */
package com.velbeno.clientcommon.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.IOException;

/**
 * Small helpers for urls, versions, text, streams and the network state.
 */
public class AppVersionUtil {

    /**
     * Plain http to the host by name, so that the name's setting decides where it goes.
     */
    public static String buildUrl(String host, String path) {
        return "http://" + host + path;
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * Closes c if not null, ignoring errors.
     */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * The platform API level, as text.
     */
    public static String getSdkLevel() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getPackageName(Context context) {
        return AppInfoUtil.getPackageName(context);
    }

    public static int getVersionCode(Context context) {
        return AppInfoUtil.getVersionCode(context);
    }

    /**
     * -1 no connection, 0 ethernet, 1 wifi or other, 2 mobile data.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that is present but not connected counts as no connection and gets the same -1
        // as having no network at all.
        if (info == null || !info.isConnected()) {
            return -1;
        }
        // Wi-Fi has no case of its own, so it falls to the default 1 along with every other
        // transport type.
        switch (info.getType()) {
            case ConnectivityManager.TYPE_ETHERNET:
                return 0;
            case ConnectivityManager.TYPE_MOBILE:
                return 2;
            default:
                return 1;
        }
    }
}
