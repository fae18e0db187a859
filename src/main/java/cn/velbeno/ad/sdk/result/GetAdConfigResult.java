/*
 * Parses the JSON reply with Gson into the private Reply, Config and Space classes. It keeps only
 * the codes of spaces whose enabled value is 1 and saves them through SdkPrefs, replacing the
 * earlier list.
 */
package cn.velbeno.ad.sdk.result;

import android.content.Context;

import cn.velbeno.ad.sdk.bean.BaseResponse;
import cn.velbeno.ad.sdk.manager.SdkPrefs;

import com.google.gson.Gson;
import com.velbeno.clientcommon.http.BaseResult;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The listAdSpace reply: the ad spaces of this client. The enabled ones are saved in SdkPrefs,
 * where the schedule update reads which spaces to ask for.
 */
public class GetAdConfigResult extends BaseResult {

    public GetAdConfigResult(Context context) {
        super(context);
    }

    @Override
    protected boolean parseResponse(InputStream in) throws Exception {
        Reply reply = new Gson().fromJson(new InputStreamReader(in, "UTF-8"), Reply.class);
        // A null reply, a nonzero code or any missing level rejects the reply, and the saved list
        // stays as it was.
        if (reply == null || reply.getCode() != 0 || reply.data == null || reply.data.spaces == null) {
            return false;
        }
        List<String> codes = new ArrayList<>();
        for (Space space : reply.data.spaces) {
            // Gson leaves a missing enabled field at 0, so such a space counts as disabled.
            if (space.enabled == 1) {
                codes.add(space.spaceCode);
            }
        }
        // A reply in which every space is disabled saves an empty list.
        SdkPrefs.saveSpaceCodes(context, codes);
        return true;
    }

    private static class Reply extends BaseResponse {
        Config data;
    }

    private static class Config {
        List<Space> spaces;
    }

    private static class Space {
        String spaceCode;
        int enabled;
    }
}
