/*
 * An immutable id and name pair; the empty constructor leaves both null, and no setter can change
 * them.
 */
package com.quavarix.live.mobile.bean;

/**
 * A channel found by search or recommended for it.
 */
public class ChannelItem {

    private String id;

    private String name;

    public ChannelItem() {
    }

    public ChannelItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
