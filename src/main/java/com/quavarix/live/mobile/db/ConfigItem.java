/*
 * Stores app settings as key and value text rows and offers readers for two of them, each of which
 * runs one lookup by primary key through find.
 */
package com.quavarix.live.mobile.db;

import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A stored setting: one row per key, with its value as text. Mapped by ConfigItemTable.
 */
@Table(database = AppDatabase.class)
public class ConfigItem extends BaseModel {

    private String key;

    private String value;

    private String description;

    /**
     * The contact accounts (a JSON list of name and url) stored under "CONTACT_US", or null.
     */
    public static String getContactUs() {
        ConfigItem item = find("CONTACT_US");
        return item == null ? null : item.getValue();
    }

    /**
     * Whether playing over 2G/3G/4G goes without a warning: "TRAFFIC_PLAY_NO_WARN" is "true".
     */
    public static boolean isTrafficPlayNoWarn() {
        ConfigItem item = find("TRAFFIC_PLAY_NO_WARN");
        // Only the exact lowercase text true counts, so a missing row, a null value or TRUE all
        // give false.
        return item != null && "true".equals(item.getValue());
    }

    /**
     * querySingle gives the matching row or null; since key is the table's primary key at most one
     * row can match, and a missing key makes both readers fall back.
     */
    private static ConfigItem find(String key) {
        return SQLite.select().from(ConfigItem.class).where(ConfigItemTable.key.eq(key)).querySingle();
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
