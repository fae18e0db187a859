/*
 * Extends HttpRequest directly rather than BaseRequest, and sends a GET to the WeChat sns/auth
 * endpoint. That endpoint checks whether an access token is valid for an openid. The request sends
 * only those two values and no headers.
 */
package com.quavarix.live.mobile.request;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.velbeno.clientcommon.http.BaseResult;
import com.velbeno.clientcommon.http.HttpRequest;

public class WeixinAuthRequest extends HttpRequest {

    private String accessToken;
    private String openId;

    public WeixinAuthRequest(Context context, BaseResult listener, String openId, String accessToken) {
        super(context, listener);
        this.openId = openId;
        this.accessToken = accessToken;
    }

    @Override
    protected ArrayMap<String, String> getParams() {
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        // The parameter keys are lowercase with an underscore, as the external API names them, and
        // differ from the camelCase field names.
        params.put("openid", openId);
        params.put("access_token", accessToken);
        return params;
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
        return "https://api.weixin.qq.com/sns/auth";
    }
}
