/*
 * Sends a GET for the switch list through BaseAppRequest, using its host resolution and base
 * headers. The query names the build's default channel, a fixed project name, the device MAC from
 * DeviceUtil and the region code held by AppConfig.
 */
package com.quavarix.live.mobile.request;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.channel.reader.ChannelReader;
import com.quavarix.live.mobile.App;
import com.quavarix.live.mobile.util.AppConfig;
import com.velbeno.clientcommon.device.DeviceUtil;
import com.velbeno.clientcommon.http.BaseResult;
import com.velbeno.clientcommon.util.AppVersionUtil;

public class ListSwitchRequest extends BaseAppRequest {

    public ListSwitchRequest(Context context, BaseResult listener) {
        super(context, listener);
    }

    @Override
    protected ArrayMap<String, String> getParams() {
        // Builds a new map instead of calling super.getParams(), so anything the base might add is
        // not sent. The channelId comes straight from the "m.default" entry, while the base
        // softwareChannel header prefers getChannel().
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("channelId", ChannelReader.get(App.getInstance(), "m.default"));
        params.put("projectName", "tvlive");
        String mac = DeviceUtil.getMac(context);
        params.put("mac", mac);
        params.put("regionCode", AppConfig.getRegionCode());
        return params;
    }

    @Override
    protected Method getMethod() {
        return Method.GET;
    }

    @Override
    protected String getPath() {
        return "/switch/api/listSwitch";
    }
}
