/*
 * Keeps the data part of a getIpInfo reply, which BaseJsonResult has already turned into IpData.
 * Callers then reach the area code through getData().getAuthInfo().
 */
package com.quavarix.live.mobile.result;

import android.content.Context;

import com.quavarix.live.mobile.base.BaseJsonResult;
import com.quavarix.live.mobile.bean.AuthInfo;

/**
 * The ad host's getIpInfo reply, whose authInfo carries the area code that uploadArea sends.
 */
public class SkyworthResult extends BaseJsonResult<SkyworthResult.IpData> {
    private IpData data;

    public SkyworthResult(Context context) {
        super(context);
    }

    @Override
    protected boolean parseData(IpData data) {
        // Any payload is accepted as it is: no field is checked, and the result never reports a
        // parse failure from here.
        this.data = data;
        return true;
    }

    public IpData getData() {
        return data;
    }

    public static class IpData {
        private AuthInfo authInfo;

        public AuthInfo getAuthInfo() {
            return authInfo;
        }
    }
}
