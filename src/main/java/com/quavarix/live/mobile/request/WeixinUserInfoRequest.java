/*
 * Builds the GET request for a WeChat user's profile. getParams pairs the user's access token with
 * the user's open id, getUrl gives the fixed userinfo endpoint, and the BaseResult passed in
 * receives the reply.
 */
package com.quavarix.live.mobile.request;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.velbeno.clientcommon.http.BaseResult;
import com.velbeno.clientcommon.http.HttpRequest;

/**
 * Gets a WeChat user's profile with the user's access token.
 */
public class WeixinUserInfoRequest extends HttpRequest {
    private String openId;
    private String accessToken;

    /**
     * openId comes before accessToken in the arguments, the reverse of their order in getParams,
     * so callers must keep this argument order.
     */
    public WeixinUserInfoRequest(Context context, BaseResult listener, String openId, String accessToken) {
        super(context, listener);
        this.openId = openId;
        this.accessToken = accessToken;
    }

    @Override
    protected ArrayMap<String, String> getParams() {
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.put("access_token", accessToken);
        params.put("openid", openId);
        return params;
    }

    @Override
    protected Method getMethod() {
        return Method.GET;
    }

    @Override
    protected String getUrl() {
        return "https://api.weixin.qq.com/sns/userinfo";
    }
}
