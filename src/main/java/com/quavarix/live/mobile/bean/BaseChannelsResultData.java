/*
 * Read-only holder of three parsed fields. The categories and channels are separate lists, linked
 * only through each channel's cateIds, and any field is null when absent.
 */
package com.quavarix.live.mobile.bean;

import java.util.List;

/**
 * The categories and channels of listClassAndChannel, with the list's version; also the form of
 * assets/base_channel_data.json.
 */
public class BaseChannelsResultData {

    private String version;

    private List<Category> categories;

    private List<Channel> channels;

    public String getVersion() {
        return version;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public List<Channel> getChannels() {
        return channels;
    }
}
