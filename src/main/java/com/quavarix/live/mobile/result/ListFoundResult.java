/*
 * Keeps the item list of the decoded RecommendData for getItems.
 */
package com.quavarix.live.mobile.result;

import android.content.Context;

import com.quavarix.live.mobile.base.BaseJsonResult;
import com.quavarix.live.mobile.bean.RecommendData;

import java.util.List;

/**
 * The listPhoneFound reply: the channels of the Discover tab's found list.
 */
public class ListFoundResult extends BaseJsonResult<RecommendData> {
    private List<RecommendData.RecommendItem> items;

    public ListFoundResult(Context context) {
        super(context);
    }

    @Override
    protected boolean parseData(RecommendData data) {
        // Precondition: data must be non-null here; the item list taken from it may still be null,
        // and the parse is always reported as a success.
        items = data.getItems();
        return true;
    }

    public List<RecommendData.RecommendItem> getItems() {
        return items;
    }
}
