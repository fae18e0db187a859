/*
 * Holds the open-platform app id and secret, and asks an IWXAPI whether the WeChat app is on the
 * device.
 */
package com.quavarix.live.mobile.util;

import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * WeChat sign-in helpers.
 */
public class WeChatUtil {

    /**
     * The app's id and secret at WeChat's open platform.
     */
    public static final String APP_ID = "YOUR_WX_APP_ID";
    public static final String APP_SECRET = "YOUR_WX_APP_SECRET";

    public static boolean isWeChatInstalled(IWXAPI api) {
        // api must not be null; the answer comes straight from the SDK.
        return api.isWXAppInstalled();
    }
}
