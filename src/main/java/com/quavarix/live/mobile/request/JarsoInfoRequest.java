/*
 * Sends a GET for the jarsoInfo path through BaseAppRequest, so it gets that class's host
 * resolution and base headers.
 */
package com.quavarix.live.mobile.request;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.velbeno.clientcommon.http.BaseResult;

public class JarsoInfoRequest extends BaseAppRequest {
    public JarsoInfoRequest(Context context, BaseResult listener) {
        super(context, listener);
    }

    @Override
    protected ArrayMap<String, String> getParams() {
        // Starts from the map returned by the base class, so any parameters the base adds are
        // kept. Then it adds type.
        ArrayMap<String, String> params = super.getParams();
        params.put("type", "");
        return params;
    }

    @Override
    protected Method getMethod() {
        return Method.GET;
    }

    @Override
    protected String getPath() {
        return "/liveApi/api/v2/jarsoInfo.action";
    }
}
