/*
 * Requests IP information from the API host with GET. The call is signed with the device MAC, the
 * current time in milliseconds and a fixed serial number of "1".
 */
package cn.velbeno.ad.sdk.request;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.util.ArrayMap;

import cn.velbeno.ad.sdk.util.ServerConfig;

import com.velbeno.clientcommon.device.DeviceUtil;
import com.velbeno.clientcommon.http.BaseResult;
import com.velbeno.clientcommon.util.AppVersionUtil;
import com.velbeno.clientcommon.util.HashUtil;

public class IpInfoRequest extends ApiRequest {

    public IpInfoRequest(Context context, BaseResult result) {
        super(context, result);
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.GET;
    }

    @SuppressLint("DefaultLocale")
    @Override
    protected ArrayMap<String, String> getParams() {
        String deviceId = DeviceUtil.getMac(context);
        String t = String.valueOf(System.currentTimeMillis());
        String snNo = "1";
        // Joins MAC, timestamp and serial number with '&'. After hashing, substring(length / 2)
        // keeps the second half, so a 32-character hash leaves its last 16 characters. toLowerCase
        // then runs in the default locale, which the SuppressLint annotation allows.
        String checksum = deviceId + "&" + t + "&" + snNo;
        checksum = HashUtil.hash(checksum);
        checksum = checksum.substring((checksum.length() / 2));
        checksum = checksum.toLowerCase();
        ArrayMap<String, String> map = super.getParams();
        map.put("deviceId", deviceId);
        map.put("t", t);
        map.put("snNo", snNo);
        map.put("checksum", checksum);
        return map;
    }

    @Override
    protected String getUrl() {
        return AppVersionUtil.buildUrl(ServerConfig.apiHost, "/schedule/api/getIpInfo");
    }
}
