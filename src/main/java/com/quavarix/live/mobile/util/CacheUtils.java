/*
 * A three-state memory cache of the traffic-play setting, where null means not read yet.
 * needMobileNetworkTip loads ConfigItem.isTrafficPlayNoWarn() on first use and reuses it after
 * that.
 */
package com.quavarix.live.mobile.util;

import com.quavarix.live.mobile.db.ConfigItem;

/**
 * What the app keeps in memory about playing over mobile data: the setting, read once, and the
 * user's leave to play for this run. clear() drops both, so the setting is read again.
 */
public class CacheUtils {

    private static Boolean noWarn;

    /**
     * Whether the mobile-data warning is to be shown before playing.
     */
    public static boolean needMobileNetworkTip() {
        if (noWarn == null) {
            noWarn = ConfigItem.isTrafficPlayNoWarn();
        }
        return !noWarn;
    }

    /**
     * The user chose to play over mobile data: no more warnings until clear().
     */
    public static void allowMobileNetworkPlay() {
        // Written only to memory, not to ConfigItem. A new process warns again whenever the stored
        // setting says to.
        noWarn = true;
    }

    public static void clear() {
        noWarn = null;
    }
}
