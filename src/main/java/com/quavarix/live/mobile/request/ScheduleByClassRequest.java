/*
 * Sends a GET for schedules through BaseAppRequest, selecting either one class or a batch of
 * channels. getParams adds at most one of the two selector parameters on top of the base map.
 */
package com.quavarix.live.mobile.request;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.quavarix.live.mobile.bean.Channel;
import com.quavarix.live.mobile.util.Utils;
import com.velbeno.clientcommon.http.BaseResult;

import java.util.List;

public class ScheduleByClassRequest extends BaseAppRequest {
    private List<Channel> channels;
    private String classId;

    public ScheduleByClassRequest(Context context, BaseResult listener, List<Channel> channels) {
        super(context, listener);
        this.channels = channels;
    }

    @Override
    protected ArrayMap<String, String> getParams() {
        ArrayMap<String, String> params = super.getParams();
        // A non-empty classId takes precedence, and the channel list is then ignored. When classId
        // is empty and Utils.isEmpty reports the list empty, neither parameter is added.
        if (!TextUtils.isEmpty(classId)) {
            params.put("tvclassId", classId);
        } else if (!Utils.isEmpty(channels)) {
            // Example: channels with ids 12 and 40 build "12,40," and are trimmed to "12,40".
            StringBuilder tvClassIds = new StringBuilder();
            for (Channel channel : channels) {
                tvClassIds.append(channel.getId());
                tvClassIds.append(",");
            }
            // The length check ensures deleteCharAt never runs on an empty builder.
            if (tvClassIds.length() > 0) {
                tvClassIds.deleteCharAt(tvClassIds.length() - 1);
            }
            params.put("batchChannelId", tvClassIds.toString());
        }
        return params;
    }

    @Override
    protected Method getMethod() {
        return Method.GET;
    }

    @Override
    protected String getPath() {
        return "/liveApi/api/v2/listScheduleByClass.action";
    }

}
