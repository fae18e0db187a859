/*
 * Fills AdSdk.location with province, city and IP by trying three lookup requests in turn. Each
 * request is executed with its own result object, whose response is read right after execute
 * returns. The first answer whose IP and city both pass the isEmpty checks is written, and later
 * lookups run only if the earlier ones fail. If all three fail, the location is left unchanged.
 */
package cn.velbeno.ad.sdk.task;

import android.content.Context;

import cn.velbeno.ad.sdk.AdSdk;
import cn.velbeno.ad.sdk.bean.BeeIpResponse;
import cn.velbeno.ad.sdk.bean.IpInfoResponse;
import cn.velbeno.ad.sdk.bean.IpRegionInfo;
import cn.velbeno.ad.sdk.request.IpInfoRequest;
import cn.velbeno.ad.sdk.request.TaobaoIpRequest;
import cn.velbeno.ad.sdk.request.WhoisIpRequest;
import cn.velbeno.ad.sdk.result.GetIpByBeeResult;
import cn.velbeno.ad.sdk.result.GetIpByPconlineResult;
import cn.velbeno.ad.sdk.result.GetIpByTaobaoResult;

import com.velbeno.clientcommon.util.AppVersionUtil;

public class IpLookupTask implements Runnable {
    private Context context = AdSdk.context;

    @Override
    public void run() {
        GetIpByBeeResult getIpByBeeResult = new GetIpByBeeResult(context);
        IpInfoRequest ipInfoRequest = new IpInfoRequest(context,getIpByBeeResult);
        ipInfoRequest.execute();
        BeeIpResponse info = getIpByBeeResult.getResponse();
        // A response with an IP but no city counts as a failure and falls through to the next
        // lookup.
        if (info != null && info.getData() != null
                && !AppVersionUtil.isEmpty(info.getData().getIp())
                && !AppVersionUtil.isEmpty(info.getData().getCity())) {
            AdSdk.location.setProvince(info.getData().getProvince());
            AdSdk.location.setCity(info.getData().getCity());
            AdSdk.location.setIp(info.getData().getIp());
        } else {
            GetIpByPconlineResult getIpByPconlineResult = new GetIpByPconlineResult(context);
            WhoisIpRequest whoisIpRequest = new WhoisIpRequest(context,getIpByPconlineResult);
            whoisIpRequest.execute();
            IpRegionInfo ipRegionInfo = getIpByPconlineResult.getResponse();

            if (ipRegionInfo != null
                    && !AppVersionUtil.isEmpty(ipRegionInfo.getIp())
                    && !AppVersionUtil.isEmpty(ipRegionInfo.getCity())) {
                AdSdk.location.setProvince(ipRegionInfo.getProvince());
                AdSdk.location.setCity(ipRegionInfo.getCity());
                AdSdk.location.setIp(ipRegionInfo.getIp());
            } else {
                GetIpByTaobaoResult getIpByTaobaoResult = new GetIpByTaobaoResult(context);
                TaobaoIpRequest taobaoIpRequest = new TaobaoIpRequest(context, getIpByTaobaoResult);
                taobaoIpRequest.execute();
                IpInfoResponse ipInfoResponse = getIpByTaobaoResult.getResponse();
                // This last lookup is checked on its city id field rather than a city name.
                if (ipInfoResponse != null && ipInfoResponse.getInfo() != null
                        && !AppVersionUtil.isEmpty(ipInfoResponse.getInfo().getIp())
                        && !AppVersionUtil.isEmpty(ipInfoResponse.getInfo().getCityId())) {
                    // Province and city come from the region id and city id fields here, unlike
                    // the two lookups above.
                    AdSdk.location.setProvince(ipInfoResponse.getInfo().getRegionId());
                    AdSdk.location.setIp(ipInfoResponse.getInfo().getIp());
                    AdSdk.location.setCity(ipInfoResponse.getInfo().getCityId());
                }
            }
        }

    }
}
