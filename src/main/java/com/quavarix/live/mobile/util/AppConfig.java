package com.quavarix.live.mobile.util;

/**
 * Flags kept for the life of the process.
 */
public class AppConfig {

    /**
     * Whether favouriting while logged out may still ask the user to log in; the prompt is shown
     * once.
     */
    public static boolean enabled = true;
}
