/*
 * Fetches materials for several ad spaces in one GET call. It sends region, city, channel and
 * model from AdSdk.DeviceInfo, the MAC read directly through DeviceUtil, and the space codes
 * joined into one parameter.
 */
package cn.velbeno.ad.sdk.request;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import cn.velbeno.ad.sdk.AdSdk;
import cn.velbeno.ad.sdk.util.ServerConfig;

import com.velbeno.clientcommon.device.DeviceUtil;
import com.velbeno.clientcommon.http.BaseResult;
import com.velbeno.clientcommon.util.AppVersionUtil;

import java.util.List;

/**
 * 获取素材列表（一次查所有）
 */
public class MaterialListRequest extends ApiRequest {

    /**
     * Must be non-null when getParams runs, since it is iterated there.
     */
    private List<String> spaceCodes;

    public MaterialListRequest(Context context, BaseResult result, List<String> spaceCodes) {
        super(context, result);
        this.spaceCodes = spaceCodes;
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.GET;
    }

    @Override
    protected String getUrl() {
        return AppVersionUtil.buildUrl(ServerConfig.apiHost, "/schedule/api/listAllMaterial");
    }

    @Override
    protected ArrayMap<String, String> getParams() {
        ArrayMap<String, String> map = super.getParams();
        map.put("regionId", AdSdk.DeviceInfo.getRegionId());
        map.put("cityId", AdSdk.DeviceInfo.getCityId());
        map.put("channelId", AdSdk.DeviceInfo.getChannelId());
        map.put("modelId", AdSdk.DeviceInfo.getModelId());
        map.put("mac", DeviceUtil.getMac(context));
        // Each code is followed by a comma, so ["A", "B"] becomes "A,B," with a trailing comma,
        // and an empty list sends an empty string.
        String spaceCode = "";
        for (String code : spaceCodes) {
            spaceCode += code + ",";
        }
        map.put("spaceCode", spaceCode);
        return map;
    }

}
