/*
 * Forwards to HashUtil.hash, so both give identical digests for any text.
 */
package com.velbeno.clientcommon.util;

public class DigestUtil {

    /**
     * The same digest as HashUtil.hash: MD5 in lower-case hex.
     */
    public static String digest(String text) {
        return HashUtil.hash(text);
    }
}
