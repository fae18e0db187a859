/*
 * Reports one ad event with GET to the report host, combining device values from AdSdk.DeviceInfo
 * with fields of the Ad passed in.
 */
package cn.velbeno.ad.sdk.request;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import cn.velbeno.ad.sdk.AdSdk;
import cn.velbeno.ad.sdk.bean.Ad;
import cn.velbeno.ad.sdk.util.ServerConfig;

import com.velbeno.clientcommon.http.BaseResult;
import com.velbeno.clientcommon.util.AppVersionUtil;

/**
 * 广告上报
 */

public class UploadDataRequest extends ApiRequest {

    /**
     * Must be non-null when getParams runs; its getters supply the region, city, type, material,
     * order, space and schedule values.
     */
    private Ad ad;

    public UploadDataRequest(Context context, BaseResult result, Ad ad) {
        super(context, result);
        this.ad = ad;
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.GET;
    }

    @Override
    protected String getUrl() {
        return AppVersionUtil.buildUrl(ServerConfig.reportHost, "/schedule/api/uploadData");
    }

    @Override
    protected ArrayMap<String, String> getParams() {
        ArrayMap<String, String> map = super.getParams();
        map.put("channelId", AdSdk.DeviceInfo.getChannelId());
        map.put("modelId", AdSdk.DeviceInfo.getModelId());
        map.put("mac", AdSdk.DeviceInfo.getMac());
        map.put("version", AdSdk.DeviceInfo.getVersion());
        map.put("channelType", AdSdk.DeviceInfo.getChannelType());
        // Region and city come from the ad's own province and city codes, not from
        // AdSdk.DeviceInfo as in the list requests, so the report carries the location stored on
        // the ad.
        map.put("regionId", ad.getProCode());
        map.put("cityId", ad.getCityCode());
        map.put("type", ad.getAdType());
        map.put("materialId", ad.getMaterialId());
        map.put("orderNo", ad.getOrderNo());
        map.put("spaceCode", ad.getSpaceCode());
        map.put("scheduleId", ad.getScheduleId());
        return map;
    }
}
