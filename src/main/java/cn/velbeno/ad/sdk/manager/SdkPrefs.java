/*
 * Stores SDK state in one private SharedPreferences file: switches as strings under keys prefixed
 * with "switch_", enabled space codes as one comma-joined string, and the schedule version. Result
 * classes write here as replies arrive, and readers such as DateUtils.isBaiduAdEnabled read the
 * values later. apply() updates the in-memory copy at once and writes to disk in the background,
 * so a read straight after a save already sees the new value.
 */
package cn.velbeno.ad.sdk.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What the ad SDK keeps between runs: the ad server's switches, its ad spaces and the schedule
 * version.
 */
public class SdkPrefs {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mipt_ad_sdk", Context.MODE_PRIVATE);
    }

    public static void saveScheduleVersion(Context context, int version) {
        prefs(context).edit().putInt("schedule_version", version).apply();
    }

    /**
     * The time play and report records are aged against when they expire: now.
     */
    public static long getExpireBefore(Context context) {
        // The context is ignored and the current time is returned. The DAOs' deleteExpired methods
        // subtract their 30 days from the time they are given.
        return System.currentTimeMillis();
    }

    /**
     * Keeps the enabled ad spaces of the ad server's config.
     */
    public static void saveSpaceCodes(Context context, List<String> spaceCodes) {
        // An empty list is stored as an empty string, which getSpaceCodes reads back as an empty
        // list.
        prefs(context).edit().putString("space_codes", TextUtils.join(",", spaceCodes)).apply();
    }

    /**
     * The ad spaces last saved, empty before the first config arrived.
     */
    public static List<String> getSpaceCodes(Context context) {
        String codes = prefs(context).getString("space_codes", "");
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(codes)) {
            // Example: "A,B" gives [A, B]. split(",") drops trailing empty strings, so "A," gives
            // [A].
            list.addAll(Arrays.asList(codes.split(",")));
        }
        return list;
    }

    public static void saveSwitch(Context context, String name, String value) {
        prefs(context).edit().putString("switch_" + name, value).apply();
    }

    /**
     * Whether the ad server's switch of this name was last "on".
     */
    public static boolean isSwitchOn(Context context, String name) {
        // Only the exact value "on" counts. A switch that is missing reads as "off", so the answer
        // is false.
        return "on".equals(prefs(context).getString("switch_" + name, "off"));
    }
}
