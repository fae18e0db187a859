/*
 * Holds the decoded channel-list reply and exposes its version, categories and channels through
 * getters that read the stored data object.
 */
package com.quavarix.live.mobile.result;

import android.content.Context;

import com.quavarix.live.mobile.base.BaseJsonResult;
import com.quavarix.live.mobile.bean.BaseChannelsResultData;
import com.quavarix.live.mobile.bean.Category;
import com.quavarix.live.mobile.bean.Channel;

import java.util.List;

/**
 * The listClassAndChannel reply: the categories, the channels and the list's version.
 */
public class GetLiveChannelResult extends BaseJsonResult<BaseChannelsResultData> {
    private BaseChannelsResultData data;

    public GetLiveChannelResult(Context context) {
        super(context);
    }

    @Override
    protected boolean parseData(BaseChannelsResultData data) {
        this.data = data;
        // Missing data fails the parse; call the getters only after a successful parse, because
        // each of them dereferences data.
        return data != null;
    }

    public String getVersion() {
        return data.getVersion();
    }

    public List<Category> getCategories() {
        return data.getCategories();
    }

    public List<Channel> getChannels() {
        return data.getChannels();
    }
}
