/*
 * Sends a GET to the live host listing channel classes with their channels. It passes the channel
 * version held by AppConfig and a hideCateSwitch flag.
 */
package com.quavarix.live.mobile.request;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.quavarix.live.mobile.base.BaseRequest;
import com.quavarix.live.mobile.util.AppConfig;
import com.velbeno.clientcommon.http.BaseResult;
import com.velbeno.clientcommon.util.AppVersionUtil;

public class ListClassAndChannelRequest extends BaseRequest {

    public ListClassAndChannelRequest(Context context, BaseResult listener) {
        super(context, listener);
    }

    @Override
    protected ArrayMap<String, String> getParams() {
        // getHeaders is not overridden here, so the headers are whatever BaseRequest provides. The
        // only customization is in these query parameters.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("hideCateSwitch", String.valueOf(0));
        params.put("version", AppConfig.getChannelVersion());
        params.put("hideCateSwitch", "1");
        return params;
    }

    @Override
    protected Method getMethod() {
        return Method.GET;
    }

    @Override
    protected String getUrl() {
        return AppVersionUtil.buildUrl("live.streamapp.example", "/liveApi/api/v2/listClassAndChannel");
    }
}
