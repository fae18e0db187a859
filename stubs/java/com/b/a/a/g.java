/*
 * Stand-in for the APK channel reader under its obfuscated name com.b.a.a.g, written for this
 * project; it hands on to com.channel.reader.ChannelReader.
 */
package com.b.a.a;

import android.content.Context;

import com.channel.reader.ChannelReader;

public class g {

    /**
     * Returns the app's distribution channel, or defaultChannel when the manifest names none.
     */
    public static String a(Context context, String defaultChannel) {
        return ChannelReader.get(context, defaultChannel);
    }
}
