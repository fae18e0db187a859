/*
 * Wraps TextUtils.isEmpty, the same check AppVersionUtil.isEmpty makes.
 */
package com.velbeno.clientcommon.util;

import android.text.TextUtils;

public class StringUtils {

    /**
     * True for null and "".
     */
    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }
}
