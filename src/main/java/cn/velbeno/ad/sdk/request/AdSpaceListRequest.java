/*
 * Builds a GET request for the ad space list on the configured API host. It passes the channel,
 * model, MAC, version, channel type, region and city from AdSdk.DeviceInfo as query parameters.
 */
package cn.velbeno.ad.sdk.request;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import cn.velbeno.ad.sdk.AdSdk;
import cn.velbeno.ad.sdk.util.ServerConfig;

import com.velbeno.clientcommon.http.BaseResult;
import com.velbeno.clientcommon.util.AppVersionUtil;

public class AdSpaceListRequest extends ApiRequest {

    public AdSpaceListRequest(Context context, BaseResult baseResult) {
        super(context, baseResult);
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.GET;
    }

    @Override
    protected String getUrl() {
        return AppVersionUtil.buildUrl(ServerConfig.apiHost, "/schedule/api/listAdSpace");
    }

    @Override
    protected ArrayMap<String, String> getParams() {
        // Starts from the empty map that ApiRequest supplies, so every value here is read from
        // AdSdk.DeviceInfo at the moment the parameters are built.
        ArrayMap<String, String> map = super.getParams();
        map.put("channelId", AdSdk.DeviceInfo.getChannelId());
        map.put("modelId", AdSdk.DeviceInfo.getModelId());
        map.put("mac", AdSdk.DeviceInfo.getMac());
        map.put("version", AdSdk.DeviceInfo.getVersion());
        map.put("channelType", AdSdk.DeviceInfo.getChannelType());
        map.put("regionId", AdSdk.DeviceInfo.getRegionId());
        map.put("cityId", AdSdk.DeviceInfo.getCityId());
        return map;
    }
}
