/*
 * A static flag gates debug logging. It is false until setEnabled(true) is called, so nothing is
 * logged before then.
 */
package cn.velbeno.ad.sdk.util;

import android.util.Log;

/**
 * The ad SDK's request log, written only in debug mode (AdSdk.init's debug flag).
 */
public class LogUtil {

    private static boolean enabled;

    public static void setEnabled(boolean enabled) {
        LogUtil.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * When logging is off, the message string is still built by the caller but is not written.
     */
    public static void log(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }
}
