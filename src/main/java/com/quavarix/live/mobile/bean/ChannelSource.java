/*
 * Read-only id and name; this id is a string, while LiveInfo's sourceId is an int.
 */
package com.quavarix.live.mobile.bean;

/**
 * A source entry of channelDetail's "sources" list: the id of a live source and its name.
 */
public class ChannelSource {

    private String id;

    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
