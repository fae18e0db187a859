/*
 * Stand-in for the Umeng analytics SDK's setup, com.umeng.commonsdk.UMConfigure, written for this
 * project: a plain analytics stand-in that logs.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    /**
     * Sets up analytics with the app key, the distribution channel, the device type and the push
     * secret.
     */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        // Only logs, and context and pushSecret go unused; nothing is reported, unlike the SDK.
        Log.i("Umeng", "init appKey=" + appKey + " channel=" + channel + " deviceType=" + deviceType);
    }
}
