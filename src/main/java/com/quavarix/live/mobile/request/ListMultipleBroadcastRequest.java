/*
 * Looks up the token once in the constructor and reuses it for every header build. As a result, a
 * user who logs in after construction is not picked up.
 */
package com.quavarix.live.mobile.request;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.quavarix.live.mobile.base.BaseRequest;
import com.quavarix.live.mobile.db.User;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.velbeno.clientcommon.http.BaseResult;
import com.velbeno.clientcommon.util.AppVersionUtil;

/**
 * GET on the user host for the multiple-broadcast list. It sends no parameters, and the logged-in
 * user's token as a header.
 */
public class ListMultipleBroadcastRequest extends BaseRequest {
    private String token;

    public ListMultipleBroadcastRequest(Context context, BaseResult listener) {
        super(context, listener);
        // A DBFlow querySingle runs synchronously on the constructing thread and returns the first
        // User row or null. With no stored user, the token stays null.
        User user = SQLite.select().from(User.class).querySingle();
        if (user != null) {
            token = user.getUserToken();
        }
    }

    @Override
    protected ArrayMap<String, String> getParams() {
        return null;
    }

    @Override
    protected ArrayMap<String, String> getHeaders() {
        ArrayMap<String, String> headers = new ArrayMap<>();
        // For a null or empty token, the header is left out and an empty map is returned, not
        // null.
        if (!TextUtils.isEmpty(token)) {
            headers.put("token", token);
        }
        return headers;
    }

    @Override
    protected Method getMethod() {
        return Method.GET;
    }

    @Override
    protected String getUrl() {
        return AppVersionUtil.buildUrl("user.streamapp.example", "/liveUser/api/listMultipleBroadcast");
    }
}
