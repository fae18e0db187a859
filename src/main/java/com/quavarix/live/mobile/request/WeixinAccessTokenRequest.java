/*
 * Builds the GET request that trades a WeChat sign-in code for tokens. getParams supplies the app
 * id, app secret, code and grant type, and getUrl gives the fixed oauth2 endpoint. The HttpRequest
 * base class is given the BaseResult that receives the reply.
 */
package com.quavarix.live.mobile.request;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.quavarix.live.mobile.util.WeChatUtil;
import com.velbeno.clientcommon.http.BaseResult;
import com.velbeno.clientcommon.http.HttpRequest;

/**
 * Trades the code of a WeChat sign-in for the user's tokens at WeChat's oauth2 endpoint.
 */
public class WeixinAccessTokenRequest extends HttpRequest {
    /**
     * The single-use sign-in code, sent unchanged as the code parameter.
     */
    private String code;

    public WeixinAccessTokenRequest(Context context, BaseResult listener, String code) {
        super(context, listener);
        this.code = code;
    }

    @Override
    protected ArrayMap<String, String> getParams() {
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.put("appid", WeChatUtil.APP_ID);
        params.put("secret", WeChatUtil.APP_SECRET);
        params.put("code", code);
        // authorization_code tells the endpoint that a sign-in code is being exchanged, not a
        // refresh token.
        params.put("grant_type", "authorization_code");
        return params;
    }

    @Override
    protected Method getMethod() {
        return Method.GET;
    }

    @Override
    protected String getUrl() {
        return "https://api.weixin.qq.com/sns/oauth2/access_token";
    }
}
