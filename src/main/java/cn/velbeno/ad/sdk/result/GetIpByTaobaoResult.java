/*
 * Parses the IP reply into an IpInfoResponse and keeps it for getResponse. A reply counts as
 * accepted only with code 0.
 */
package cn.velbeno.ad.sdk.result;

import android.content.Context;

import cn.velbeno.ad.sdk.bean.IpInfoResponse;

import com.google.gson.Gson;
import com.velbeno.clientcommon.http.BaseResult;

import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * ip.taobao.com's reply; accepted with code 0.
 */
public class GetIpByTaobaoResult extends BaseResult {

    private IpInfoResponse response;

    public GetIpByTaobaoResult(Context context) {
        super(context);
    }

    @Override
    protected boolean parseResponse(InputStream in) throws Exception {
        response = new Gson().fromJson(new InputStreamReader(in, "UTF-8"), IpInfoResponse.class);
        // The parsed object is kept even when its code is not 0, so getResponse may return a reply
        // that parseResponse rejected.
        return response != null && response.getCode() == 0;
    }

    /** The parsed reply, null when none came. */
    public IpInfoResponse getResponse() {
        return response;
    }
}
