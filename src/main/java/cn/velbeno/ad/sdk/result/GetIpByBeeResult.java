/*
 * Parses the ad server's IP reply into a BeeIpResponse and keeps it for getResponse. A reply
 * counts as accepted only with code 0.
 */
package cn.velbeno.ad.sdk.result;

import android.content.Context;

import cn.velbeno.ad.sdk.bean.BeeIpResponse;

import com.google.gson.Gson;
import com.velbeno.clientcommon.http.BaseResult;

import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * The ad server's getIpInfo reply; accepted with code 0.
 */
public class GetIpByBeeResult extends BaseResult {

    private BeeIpResponse response;

    public GetIpByBeeResult(Context context) {
        super(context);
    }

    @Override
    protected boolean parseResponse(InputStream in) throws Exception {
        response = new Gson().fromJson(new InputStreamReader(in, "UTF-8"), BeeIpResponse.class);
        // The parsed object is kept even when its code is not 0, so getResponse can return a reply
        // that parseResponse rejected.
        return response != null && response.getCode() == 0;
    }

    /** The parsed reply, null when none came. */
    public BeeIpResponse getResponse() {
        return response;
    }
}
