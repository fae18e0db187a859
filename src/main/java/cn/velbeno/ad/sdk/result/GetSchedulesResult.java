/*
 * Parses the schedule reply with Gson and keeps its data for getData. A reply counts as accepted
 * only with code 0.
 */
package cn.velbeno.ad.sdk.result;

import android.content.Context;

import cn.velbeno.ad.sdk.bean.BaseResponse;
import cn.velbeno.ad.sdk.bean.ScheduleData;

import com.google.gson.Gson;
import com.velbeno.clientcommon.http.BaseResult;

import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * The listAllMaterial reply: the schedules of the asked spaces.
 */
public class GetSchedulesResult extends BaseResult {

    private ScheduleData data;

    public GetSchedulesResult(Context context) {
        super(context);
    }

    @Override
    protected boolean parseResponse(InputStream in) throws Exception {
        Reply reply = new Gson().fromJson(new InputStreamReader(in, "UTF-8"), Reply.class);
        if (reply == null || reply.getCode() != 0) {
            return false;
        }
        // A reply with code 0 but no data field still succeeds, and getData then returns null.
        data = reply.data;
        return true;
    }

    /** The reply's data, null when no accepted reply came. */
    public ScheduleData getData() {
        return data;
    }

    private static class Reply extends BaseResponse {
        ScheduleData data;
    }
}
