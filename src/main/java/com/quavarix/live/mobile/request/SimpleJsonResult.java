/*
 * Handles JSON responses parsed as LogoutData. parseData keeps the parsed object and always
 * reports success.
 */
package com.quavarix.live.mobile.request;

import android.content.Context;

import com.quavarix.live.mobile.base.BaseJsonResult;
import com.quavarix.live.mobile.bean.LogoutData;

public class SimpleJsonResult extends BaseJsonResult<LogoutData> {

    private LogoutData response;

    public SimpleJsonResult(Context context) {
        super(context);
    }

    @Override
    protected boolean parseData(LogoutData response) throws Exception {
        // Returns true whatever the content, including a null response.
        this.response = response;
        return true;
    }
}
