/*
 * Sends a GET to the live host for recommended search channels, returning null for both query
 * parameters and headers.
 */
package com.quavarix.live.mobile.request;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.quavarix.live.mobile.base.BaseRequest;
import com.velbeno.clientcommon.http.BaseResult;
import com.velbeno.clientcommon.util.AppVersionUtil;

public class SearchChannelRecRequest extends BaseRequest {
    public SearchChannelRecRequest(Context context, BaseResult listener) {
        super(context, listener);
    }

    @Override
    protected ArrayMap<String, String> getParams() {
        // No parameters are sent, so the reply depends only on the request's URL and on what the
        // base request classes add.
        return null;
    }

    @Override
    protected ArrayMap<String, String> getHeaders() {
        return null;
    }

    @Override
    protected Method getMethod() {
        return Method.GET;
    }

    @Override
    protected String getUrl() {
        return AppVersionUtil.buildUrl("live.streamapp.example", "/liveApi/api/v2/listSearchChannelRec.action");
    }
}
