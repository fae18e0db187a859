/*
 * Stand-in for the Umeng analytics SDK's setup under its obfuscated name com.umeng.commonsdk.a_2,
 * written for this project: a plain analytics stand-in that logs.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class a_2 {

    /**
     * Sets up analytics with the app key, the distribution channel, the device type (1 = phone)
     * and the push secret.
     */
    public static void a(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.i("Umeng", "init appKey=" + appKey + " channel=" + channel + " deviceType=" + deviceType);
    }
}
