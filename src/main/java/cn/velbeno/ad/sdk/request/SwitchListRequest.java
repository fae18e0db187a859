/*
 * Fetches the feature switch list from the API host with GET. It sends channel and model from
 * AdSdk.DeviceInfo and a fixed project name.
 */
package cn.velbeno.ad.sdk.request;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import cn.velbeno.ad.sdk.AdSdk;
import cn.velbeno.ad.sdk.util.ServerConfig;

import com.velbeno.clientcommon.http.BaseResult;
import com.velbeno.clientcommon.util.AppVersionUtil;

public class SwitchListRequest extends ApiRequest {

    public SwitchListRequest(Context context, BaseResult result) {
        super(context, result);
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.GET;
    }

    @Override
    protected String getUrl() {
        return AppVersionUtil.buildUrl(ServerConfig.apiHost, "/switch/api/listSwitch");
    }

    @Override
    protected ArrayMap<String, String> getParams() {
        ArrayMap<String, String> map = super.getParams();
        map.put("channelId", AdSdk.DeviceInfo.getChannelId());
        map.put("modelId", AdSdk.DeviceInfo.getModelId());
        // The project name is constant, so this request always asks for the "ad" project's
        // switches, whatever the device.
        map.put("projectName", "ad");
        return map;
    }
}
