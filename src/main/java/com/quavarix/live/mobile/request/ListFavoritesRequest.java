/*
 * Sends a GET to the user host for the favorites list of the account behind the given token. It
 * sends no query parameters and only a token header.
 */
package com.quavarix.live.mobile.request;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.quavarix.live.mobile.base.BaseRequest;
import com.velbeno.clientcommon.http.BaseResult;
import com.velbeno.clientcommon.util.AppVersionUtil;

/**
 * 获取收藏列表 Request
 */
public class ListFavoritesRequest extends BaseRequest {
    private String token;

    public ListFavoritesRequest(Context context, BaseResult listener, String token) {
        super(context, listener);
        this.token = token;
    }

    @Override
    protected ArrayMap<String, String> getParams() {
        return null;
    }

    @Override
    protected ArrayMap<String, String> getHeaders() {
        ArrayMap<String, String> headers = new ArrayMap<>();
        // The token is put even when it is null. ListMultipleBroadcastRequest, by contrast, leaves
        // the header out when its token is empty.
        headers.put("token", token);
        return headers;
    }

    @Override
    protected Method getMethod() {
        return Method.GET;
    }

    @Override
    protected String getUrl() {
        return AppVersionUtil.buildUrl("user.streamapp.example", "/liveUser/client/listFav");
    }
}
