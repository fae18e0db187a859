/*
 * Reads an IP-location reply that is one bare JSON object and stores two of its codes through
 * AppConfig, where they outlive the process. Once the JSON is read, the parse always reports
 * success.
 */
package com.quavarix.live.mobile.result;

import android.content.Context;

import com.quavarix.live.mobile.util.AppConfig;
import com.velbeno.clientcommon.http.BaseResult;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The IP location of pconline's ipJson ({ip, pro, proCode, city, cityCode, region, regionCode,
 * ...}, no envelope). Its province code becomes the user's province and its region code the one
 * the switch list request sends.
 */
public class PCOnlineInfoResult extends BaseResult {

    public PCOnlineInfoResult(Context context) {
        super(context);
    }

    @Override
    protected boolean parseResponse(InputStream response) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies the whole body into memory before parsing. The loop stops at the first read that
        // returns 0 or -1.
        for (int n; (n = response.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        // A body that isn't a JSON object throws here, so parseResponse exits before either
        // setting is written.
        JSONObject info = new JSONObject(out.toString("UTF-8"));
        // optString gives "" for a missing key, so a reply without these codes overwrites the
        // stored values with empty text.
        AppConfig.setUserProvinceId(info.optString("proCode"));
        AppConfig.setRegionCode(info.optString("regionCode"));
        return true;
    }
}
