/*
 * Sends a GET to the live host asking about app updates. It describes the running build by SDK
 * level, package name, numeric version code and channel code.
 */
package com.quavarix.live.mobile.request;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.quavarix.live.mobile.base.BaseRequest;
import com.velbeno.clientcommon.http.BaseResult;
import com.velbeno.clientcommon.util.AppInfoUtil;
import com.velbeno.clientcommon.util.AppVersionUtil;

public class CheckUpdateRequest extends BaseRequest {

    public CheckUpdateRequest(Context context, BaseResult listener) {
        super(context, listener);
        // Sets the login-required flag to true. DeviceLoginRequest and DeviceLogoutRequest set the
        // same flag to false.
        setLoginRequired(true);
    }

    @Override
    protected ArrayMap<String, String> getParams() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("sdkLevel", AppVersionUtil.getSdkLevel());
        params.put("pkgName", AppVersionUtil.getPackageName(context));
        // Sends the integer version code as a string, not the version name that BaseAppRequest
        // puts in its headers.
        int versionCode = AppVersionUtil.getVersionCode(context);
        params.put("version", String.valueOf(versionCode));
        String channelCode = AppInfoUtil.getChannelCode(context);
        params.put("channelCode", channelCode);
        return params;
    }

    @Override
    protected Method getMethod() {
        return Method.GET;
    }

    @Override
    protected String getUrl() {
        return AppVersionUtil.buildUrl("live.streamapp.example", "/oms/client/checkUpdate.action");
    }
}
