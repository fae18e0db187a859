/*
 * Parses the IP-region reply directly into an IpRegionInfo and keeps it for getResponse.
 */
package cn.velbeno.ad.sdk.result;

import android.content.Context;

import cn.velbeno.ad.sdk.bean.IpRegionInfo;

import com.google.gson.Gson;
import com.velbeno.clientcommon.http.BaseResult;

import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * whois.pconline.com.cn's ipJson reply, which has no envelope.
 */
public class GetIpByPconlineResult extends BaseResult {

    private IpRegionInfo response;

    public GetIpByPconlineResult(Context context) {
        super(context);
    }

    @Override
    protected boolean parseResponse(InputStream in) throws Exception {
        response = new Gson().fromJson(new InputStreamReader(in, "UTF-8"), IpRegionInfo.class);
        // Any JSON object is accepted, and its fields are not checked. Gson returns null only for
        // an empty body, so that is the one failing case.
        return response != null;
    }

    /** The parsed reply, null when none came. */
    public IpRegionInfo getResponse() {
        return response;
    }
}
