/*
 * Keeps the channels found by a search, using the same response type as the recommendation list;
 * parseData copies the channel list and getChannels returns it.
 */
package com.quavarix.live.mobile.result;

import android.content.Context;

import com.quavarix.live.mobile.base.BaseJsonResult;
import com.quavarix.live.mobile.bean.ChannelItem;
import com.quavarix.live.mobile.bean.SearchRecommendData;

import java.util.List;

public class SearchedChannelResult extends BaseJsonResult<SearchRecommendData> {

    private List<ChannelItem> channels;

    public SearchedChannelResult(Context context) {
        super(context);
    }

    @Override
    protected boolean parseData(SearchRecommendData data) throws Exception {
        // Reports success even when the data carries no list.
        channels = data.getChannels();
        return true;
    }

    public List<ChannelItem> getChannels() {
        return channels;
    }

}
