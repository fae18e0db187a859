/*
 * Holds one eagerly created configuration object. init writes the channel into it, and getChannel
 * returns null until init has run.
 */
package com.velbeno.clientcommon.util;

/**
 * Settings the app gives the library at start.
 */
public class ClientConfig {
    private static final ClientConfig instance = new ClientConfig();

    private String channel;

    /**
     * Keeps the app's distribution channel, which requests send.
     */
    public static void init(String channel) {
        instance.channel = channel;
    }

    public static ClientConfig getInstance() {
        return instance;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * Put before the url in request logs.
     */
    public String getLogPrefix() {
        // A fixed string, the same on every call.
        return "request:";
    }
}
