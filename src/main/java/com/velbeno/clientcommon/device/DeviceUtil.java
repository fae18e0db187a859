/*
 * Gives an id for the device: ANDROID_ID when the platform has one, else the Wi-Fi MAC address.
 */
package com.velbeno.clientcommon.device;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Ids of this device.
 */
public class DeviceUtil {

    /**
     * The ANDROID_ID, or the MAC address when there is none.
     */
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // TextUtils.isEmpty is true for both null and "", so either case falls back to the MAC.
        return TextUtils.isEmpty(androidId) ? getMac(context) : androidId;
    }

    /**
     * The Wi-Fi MAC address as the platform reports it.
     */
    public static String getMac(Context context) {
        // Looks up the Wi-Fi service through the application context rather than the caller's.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo().getMacAddress();
    }
}
