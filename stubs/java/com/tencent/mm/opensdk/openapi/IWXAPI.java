/*
 * Stand-in for the WeChat OpenSDK's IWXAPI (WeChat sign-in), written for this project; see
 * WXAPIFactory for what it does.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean isWXAppInstalled();

    /**
     * Hands the request to WeChat; the answer comes later to the app's wxapi.WXEntryActivity.
     */
    boolean sendReq(BaseReq req);

    /**
     * Passes WeChat's answer in the intent to the handler; false when the intent holds none.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
