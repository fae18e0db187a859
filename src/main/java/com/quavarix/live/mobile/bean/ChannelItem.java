package com.quavarix.live.mobile.bean;

/**
 * A channel found by search or recommended for it.
 */
public class ChannelItem {

    private String id;

    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
