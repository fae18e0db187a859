/*
 * Sends a GET to the live host for the details of one channel, which is named by the channelId
 * query parameter.
 */
package com.quavarix.live.mobile.request;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.quavarix.live.mobile.base.BaseRequest;
import com.velbeno.clientcommon.http.BaseResult;
import com.velbeno.clientcommon.util.AppVersionUtil;

public class ChannelDetailRequest extends BaseRequest {
    private String channelId;

    public ChannelDetailRequest(Context context, BaseResult listener, String channelId) {
        super(context, listener);
        this.channelId = channelId;
    }

    @Override
    protected ArrayMap<String, String> getParams() {
        ArrayMap<String, String> params = new ArrayMap<>();
        // The id goes into the map unchecked, so a null id is stored as a null value, which
        // ArrayMap allows.
        params.put("channelId", channelId);
        return params;
    }

    @Override
    protected Method getMethod() {
        return Method.GET;
    }

    @Override
    protected String getUrl() {
        return AppVersionUtil.buildUrl("live.streamapp.example", "/liveApi/api/v2/channelDetail");
    }
}
