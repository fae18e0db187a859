/*
 * Reads the app's own package name, version name and version code from the PackageManager, turning
 * a failed lookup into "" or 0. It also returns the channel stored in ClientConfig.
 */
package com.velbeno.clientcommon.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's package, version and channel.
 */
public class AppInfoUtil {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * "" when the package can't be read.
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionName : "";
    }

    /**
     * 0 when the package can't be read.
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    /**
     * The distribution channel given to ClientConfig.init.
     */
    public static String getChannelCode(Context context) {
        // The context is not used, and the result is null until ClientConfig.init has run.
        return ClientConfig.getInstance().getChannel();
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flag 0 asks for the basic record only. NameNotFoundException becomes null, which
            // both version getters check for.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
