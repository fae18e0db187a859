/*
 * Holds the recommended channel list from a search-recommend response; parseData copies the
 * channel list out of the parsed data and getRecommends returns it.
 */
package com.quavarix.live.mobile.result;

import android.content.Context;

import com.quavarix.live.mobile.base.BaseJsonResult;
import com.quavarix.live.mobile.bean.ChannelItem;
import com.quavarix.live.mobile.bean.SearchRecommendData;

import java.util.List;

public class SearchRecommendResult extends BaseJsonResult<SearchRecommendData> {
    private static final String TAG = SearchRecommendResult.class.getName();

    private List<ChannelItem> recommends;

    public SearchRecommendResult(Context context) {
        super(context);
    }

    @Override
    protected boolean parseData(SearchRecommendData data) throws Exception {
        // Always reports success, so an absent list simply leaves getRecommends returning null.
        recommends = data.getChannels();
        return true;
    }

    public List<ChannelItem> getRecommends() {
        return recommends;
    }

}
