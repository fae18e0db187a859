/*
 * Builds the GET request that renews a WeChat access token. getParams supplies the app id, the
 * grant type and the refresh token, and getUrl gives the fixed refresh endpoint. The BaseResult
 * passed to the constructor receives the reply.
 */
package com.quavarix.live.mobile.request;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.quavarix.live.mobile.util.WeChatUtil;
import com.velbeno.clientcommon.http.BaseResult;
import com.velbeno.clientcommon.http.HttpRequest;

/**
 * Gets a new WeChat access token for a refresh token.
 */
public class WeixinRefreshTokenRequest extends HttpRequest {
    private String refreshToken;

    public WeixinRefreshTokenRequest(Context context, BaseResult listener, String refreshToken) {
        super(context, listener);
        this.refreshToken = refreshToken;
    }

    @Override
    protected ArrayMap<String, String> getParams() {
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.put("appid", WeChatUtil.APP_ID);
        // Unlike the code exchange, this grant sends no app secret; only the app id and the
        // refresh token identify the request.
        params.put("grant_type", "refresh_token");
        params.put("refresh_token", refreshToken);
        return params;
    }

    @Override
    protected Method getMethod() {
        return Method.GET;
    }

    @Override
    protected String getUrl() {
        return "https://api.weixin.qq.com/sns/oauth2/refresh_token";
    }
}
