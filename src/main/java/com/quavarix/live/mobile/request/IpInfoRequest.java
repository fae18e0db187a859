/*
 * Sends a signed GET to the ad host for IP information. Each call stamps the current time and
 * sends fixed serial and device values. It also sends a checksum built from those three values, so
 * the server can match the checksum against the plain parameters it receives.
 */
package com.quavarix.live.mobile.request;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.velbeno.clientcommon.http.BaseResult;
import com.velbeno.clientcommon.http.HttpRequest;
import com.velbeno.clientcommon.util.AppVersionUtil;
import com.velbeno.clientcommon.util.DigestUtil;

public class IpInfoRequest extends HttpRequest {

    /**
     * The same constant serves as both the serial number and the device ID, and both feed the
     * checksum.
     */
    private static final String SN_NO = "13100001111";
    private static final String DEVICE_ID = "13100001111";

    public IpInfoRequest(Context context, BaseResult listener) {
        super(context, listener);
    }

    /**
     * 计算摘要信息
     */
    private static String computeChecksum(String snNo, long timestamp, String deviceId) {
        // The fields are joined as serial, "&", timestamp in milliseconds, "&", device ID, and the
        // digest is taken over that string.
        String content = snNo + "&" + timestamp + "&" + deviceId;
        String checksum = DigestUtil.digest(content);
        // Keeps only the second half of the digest, in lower case. A 32-character digest keeps its
        // last 16 characters, and an odd length such as 33 keeps the last 17, because 33/2 is 16.
        checksum = checksum.substring(checksum.length() / 2).toLowerCase();
        return checksum;
    }

    @Override
    protected ArrayMap<String, String> getParams() {
        ArrayMap<String, String> params = new ArrayMap<String, String>();

        // The time is read once and used for both t and the checksum. Two separate clock reads
        // could differ and break the match.
        long time = System.currentTimeMillis();
        params.put("t", String.valueOf(time));
        params.put("snNo", SN_NO);
        params.put("deviceId", DEVICE_ID);
        params.put("checksum", computeChecksum(SN_NO, time, DEVICE_ID));

        return params;
    }

    @Override
    public ArrayMap<String, String> getHeaders() {
        return null;
    }

    @Override
    protected Method getMethod() {
        return Method.GET;
    }

    @Override
    public String getUrl() {
        return AppVersionUtil.buildUrl("ad.adserver.example", "/schedule/api/getIpInfo");
    }
}
