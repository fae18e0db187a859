/*
 * Stand-in for the APK channel reader com.channel.reader.ChannelReader (distribution channel),
 * written for this project: the channel is the manifest's <meta-data android:name="CHANNEL">,
 * else the default that the caller passes.
 */
package com.channel.reader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class ChannelReader {
    private static final String META_DATA_NAME = "CHANNEL";

    /**
     * Returns the app's distribution channel, or defaultChannel when the manifest names none.
     */
    public static String get(Context context, String defaultChannel) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object channel = info.metaData != null ? info.metaData.get(META_DATA_NAME) : null;
            if (channel != null && !TextUtils.isEmpty(channel.toString())) {
                return channel.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // the app's own package is always there
        }
        return defaultChannel;
    }
}
