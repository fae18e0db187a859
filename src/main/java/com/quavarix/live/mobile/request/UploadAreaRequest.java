/*
 * Sends a GET to the user host reporting a province or city area string together with an IMEI,
 * both as query parameters.
 */
package com.quavarix.live.mobile.request;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.quavarix.live.mobile.base.BaseRequest;
import com.velbeno.clientcommon.http.BaseResult;
import com.velbeno.clientcommon.util.AppVersionUtil;

/**
 * 上传省市 Request
 */
public class UploadAreaRequest extends BaseRequest {
    private String imei;
    private String area;

    public UploadAreaRequest(Context context, BaseResult listener, String imei, String area) {
        super(context, listener);
        this.imei = imei;
        this.area = area;
    }

    @Override
    protected ArrayMap<String, String> getParams() {
        // Both values are put unchecked, so a null area or IMEI is stored as a null value.
        // getHeaders is not overridden here.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("area", area);
        params.put("imei", imei);
        return params;
    }

    @Override
    protected Method getMethod() {
        return Method.GET;
    }

    @Override
    protected String getUrl() {
        return AppVersionUtil.buildUrl("user.streamapp.example", "/liveUser/client/uploadArea");
    }
}
