/*
 * One read-only list of ChannelItem, null when the reply has no channels.
 */
package com.quavarix.live.mobile.bean;

import java.util.List;

/**
 * The data of the search and search-recommend replies.
 */
public class SearchRecommendData {

    private List<ChannelItem> channels;

    public List<ChannelItem> getChannels() {
        return channels;
    }
}
