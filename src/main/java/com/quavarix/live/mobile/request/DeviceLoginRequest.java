/*
 * Sends a GET to the user host that logs in by device. The device ID from DeviceUtil and the given
 * token are both sent as query parameters, with no headers.
 */
package com.quavarix.live.mobile.request;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.quavarix.live.mobile.base.BaseRequest;
import com.velbeno.clientcommon.device.DeviceUtil;
import com.velbeno.clientcommon.http.BaseResult;
import com.velbeno.clientcommon.util.AppVersionUtil;

/**
 * Device ID 登录 Request
 */
public class DeviceLoginRequest extends BaseRequest {
    private String token;

    public DeviceLoginRequest(Context context, BaseResult listener, String token) {
        super(context, listener);
        // Sets the login-required flag to false, the opposite of CheckUpdateRequest, which sets it
        // to true.
        setLoginRequired(false);
        this.token = token;
    }

    @Override
    protected ArrayMap<String, String> getParams() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("deviceId", DeviceUtil.getDeviceId(context));
        // The token is sent as a query parameter here, while the favorites requests send it in a
        // token header.
        params.put("token", token);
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
        return AppVersionUtil.buildUrl("user.streamapp.example", "/liveUser/client/deviceLogin");
    }
}
