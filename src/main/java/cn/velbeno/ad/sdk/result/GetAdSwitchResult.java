/*
 * Parses the reply's list of name and value pairs and saves each one through SdkPrefs, overwriting
 * the older value. Switches that the reply leaves out keep whatever value was saved before.
 */
package cn.velbeno.ad.sdk.result;

import android.content.Context;

import cn.velbeno.ad.sdk.bean.BaseResponse;
import cn.velbeno.ad.sdk.manager.SdkPrefs;

import com.google.gson.Gson;
import com.velbeno.clientcommon.http.BaseResult;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * The listSwitch reply of the "ad" project: named on/off switches, each saved in SdkPrefs.
 */
public class GetAdSwitchResult extends BaseResult {

    public GetAdSwitchResult(Context context) {
        super(context);
    }

    @Override
    protected boolean parseResponse(InputStream in) throws Exception {
        Reply reply = new Gson().fromJson(new InputStreamReader(in, "UTF-8"), Reply.class);
        // A null reply, a nonzero code or a missing data list saves nothing.
        if (reply == null || reply.getCode() != 0 || reply.data == null) {
            return false;
        }
        for (Switch item : reply.data) {
            // In SharedPreferences, putString with a null value removes the key, so isSwitchOn
            // then reads that switch as off.
            SdkPrefs.saveSwitch(context, item.name, item.value);
        }
        return true;
    }

    private static class Reply extends BaseResponse {
        List<Switch> data;
    }

    private static class Switch {
        String name;
        String value;
    }
}
