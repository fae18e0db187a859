/*
 * Key-value settings kept in the ConfigItem table through DBFlow. get and set look a row up by its
 * key, and each public accessor is a fixed key plus a text encoding: "true"/"false", "on"/"off",
 * or raw strings. Every read and write goes to the database, with no cache in between.
 * collectLoginPromptEnabled and customChannelAdded are plain static fields instead, so each new
 * process starts them at their defaults.
 */
package com.quavarix.live.mobile.util;

import com.quavarix.live.mobile.db.ConfigItem;
import com.quavarix.live.mobile.db.ConfigItemTable;
import com.raizlabs.android.dbflow.sql.language.SQLite;

/**
 * Flags kept for the life of the process, such as the custom channel flag, and the app's settings,
 * each under one name, kept as ConfigItem rows so that they outlive the process.
 */
public class AppConfig {

    /**
     * Whether favouriting while logged out may still ask the user to log in; the prompt is shown
     * once.
     */
    public static boolean collectLoginPromptEnabled = true;

    /**
     * Unlike the settings, this flag lives only in memory and is false again in every new process.
     */
    private static boolean customChannelAdded;

    private static String get(String key, String defValue) {
        ConfigItem item = SQLite.select().from(ConfigItem.class).where(ConfigItemTable.key.eq(key)).querySingle();
        // A missing row and a row whose value is null both give defValue.
        return item == null || item.getValue() == null ? defValue : item.getValue();
    }

    private static void set(String key, String value) {
        // The row for the key is reused when there is one, and a new keyed row is made otherwise.
        // save() then writes either case.
        ConfigItem item = SQLite.select().from(ConfigItem.class).where(ConfigItemTable.key.eq(key)).querySingle();
        if (item == null) {
            item = new ConfigItem();
            item.setKey(key);
        }
        item.setValue(value);
        item.save();
    }

    /**
     * Whether the user has confirmed the privacy notice.
     */
    public static boolean isPrivacyAccepted() {
        // Only the exact text "true" counts. Any other stored text, or no row at all, reads as
        // false.
        return "true".equals(get("PRIVACY_ACCEPTED", "false"));
    }

    public static void setPrivacyAccepted(boolean accepted) {
        set("PRIVACY_ACCEPTED", String.valueOf(accepted));
    }

    /**
     * Stores the splash-ad (oneway) switch of the switch list, "on" or "off".
     */
    public static void setListSwitch(String value) {
        set("ONEWAY_SWITCH", value);
    }

    public static boolean isOnewaySwitchOn() {
        // Only "on" turns the switch on. A missing row reads as "off", and any other text also
        // counts as off.
        return "on".equals(get("ONEWAY_SWITCH", "off"));
    }

    /**
     * The version of the channel list in channel_data.json; "" when there is none.
     */
    public static String getChannelVersion() {
        return get("CHANNEL_VERSION", "");
    }

    public static void setChannelVersion(String version) {
        set("CHANNEL_VERSION", version);
    }

    /**
     * The region code of the IP location, sent with the switch list request.
     */
    public static String getRegionCode() {
        // Empty until an IP-location reply has been parsed, because PCOnlineInfoResult is what
        // writes this key.
        return get("REGION_CODE", "");
    }

    public static void setRegionCode(String regionCode) {
        set("REGION_CODE", regionCode);
    }

    /**
     * The province id of the IP location, whose channels the local category shows.
     */
    public static String getUserProvinceId() {
        // Filled from the same reply as the region code, and also "" until one has been stored.
        return get("USER_PROVINCE_ID", "");
    }

    public static void setUserProvinceId(String provinceId) {
        set("USER_PROVINCE_ID", provinceId);
    }

    /**
     * Whether the hidden category 58 and its channels are listed.
     */
    public static boolean isIncludeHidden() {
        // True only when the INCLUDE_HIDDEN row holds exactly "true".
        return "true".equals(get("INCLUDE_HIDDEN", "false"));
    }

    /**
     * The id of the channel played last; "" before the first.
     */
    public static String getLastChannelId() {
        return get("LAST_CHANNEL_ID", "");
    }

    public static void saveLastChannelId(String channelId) {
        set("LAST_CHANNEL_ID", channelId);
    }

    /**
     * Whether the custom channel category 10000 is shown.
     */
    public static boolean isCustomChannelAdded() {
        return customChannelAdded;
    }

    public static void setCustomChannelAdded(boolean added) {
        customChannelAdded = added;
    }
}
