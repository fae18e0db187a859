/*
 * Sends a GET to the user host that logs out the account tied to this device. It sends the device
 * ID and the given token as query parameters and returns null headers.
 */
package com.quavarix.live.mobile.request;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.quavarix.live.mobile.base.BaseRequest;
import com.velbeno.clientcommon.device.DeviceUtil;
import com.velbeno.clientcommon.http.BaseResult;
import com.velbeno.clientcommon.util.AppVersionUtil;

/**
 * 退出 DeviceID 关联的账号 Request
 */
public class DeviceLogoutRequest extends BaseRequest {
    private String token;

    public DeviceLogoutRequest(Context context, BaseResult listener, String token) {
        super(context, listener);
        // Uses the same login-required setting as DeviceLoginRequest: false.
        setLoginRequired(false);
        this.token = token;
    }

    @Override
    protected ArrayMap<String, String> getParams() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("deviceId", DeviceUtil.getDeviceId(context));
        // Apart from the path, the parameters and headers match DeviceLoginRequest exactly.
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
        return AppVersionUtil.buildUrl("user.streamapp.example", "/liveUser/client/deviceLogout");
    }
}
