/*
 * Holds the user info returned by the Weixin SDK login; checkSdkToken in the login check reads it
 * through getSdkUser and needs a non-empty access token in it.
 */
package com.quavarix.live.mobile.result;

import android.content.Context;

import com.quavarix.live.mobile.base.BaseJsonResult;
import com.quavarix.live.mobile.bean.SdkUserInfo;

public class WeixinSdkCallbackResult extends BaseJsonResult<SdkUserInfo> {
    protected SdkUserInfo sdkUser;

    public WeixinSdkCallbackResult(Context context) {
        super(context);
    }

    @Override
    protected boolean parseData(SdkUserInfo data) throws Exception {
        sdkUser = data;
        return true;
    }

    public SdkUserInfo getSdkUser() {
        return sdkUser;
    }

}
