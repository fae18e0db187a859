/*
 * Builds the GET request that signs a WeChat user in to the app's own user host. It sends the
 * WeChat union id, open id, nickname and avatar url. Unlike the requests to WeChat itself, it
 * extends BaseRequest. Its address comes from AppVersionUtil.buildUrl, given a host and a path, so
 * the final url depends on that helper.
 */
package com.quavarix.live.mobile.request;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.quavarix.live.mobile.base.BaseRequest;
import com.velbeno.clientcommon.http.BaseResult;
import com.velbeno.clientcommon.util.AppVersionUtil;

/**
 * Logs a WeChat user in to the user host's SDK, which answers an access token for deviceLogin.
 */
public class WeixinUserLoginRequest extends BaseRequest {
    private String unionId;
    private String openId;
    private String nickname;
    private String headImgUrl;

    public WeixinUserLoginRequest(Context context, BaseResult listener, String unionId, String openId,
                                  String nickname, String headImgUrl) {
        super(context, listener);
        this.unionId = unionId;
        this.openId = openId;
        this.nickname = nickname;
        this.headImgUrl = headImgUrl;
    }

    @Override
    protected ArrayMap<String, String> getParams() {
        // All four values are sent as named parameters of a GET request under the keys below, with
        // the values passed through as received.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("unionId", unionId);
        params.put("openId", openId);
        params.put("nickname", nickname);
        params.put("headImgUrl", headImgUrl);
        return params;
    }

    @Override
    protected Method getMethod() {
        return Method.GET;
    }

    @Override
    protected String getUrl() {
        return AppVersionUtil.buildUrl("user.streamapp.example", "/liveUser/client/sdkLogin");
    }
}
