/*
 * Keeps one process-wide wrapper over a private preferences file that stores and reads values
 * whose Java type is chosen by an int code. A value must be read back with the same code it was
 * saved with.
 */
package com.velbeno.clientcommon.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed values in the library's preferences file. Type 0 is an int, type 2 a String.
 */
public class PrefsHelper {
    private static PrefsHelper instance;

    private final SharedPreferences prefs;

    private PrefsHelper(Context context) {
        // The application context keeps the singleton from holding on to an Activity. The first
        // caller's context fixes the file for the rest of the process.
        prefs = context.getApplicationContext().getSharedPreferences("clientcommon_prefs", Context.MODE_PRIVATE);
    }

    public static synchronized PrefsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsHelper(context);
        }
        return instance;
    }

    /**
     * Stores value under key as the given type.
     */
    public void save(int type, String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        switch (type) {
            case 0:
                editor.putInt(key, (Integer) value);
                break;
            case 2:
                editor.putString(key, (String) value);
                break;
        }
        editor.apply();
    }

    /**
     * The value stored under key as the given type, or defValue.
     */
    public Object get(int type, String key, Object defValue) {
        switch (type) {
            case 0:
                return prefs.getInt(key, (Integer) defValue);
            case 2:
                return prefs.getString(key, (String) defValue);
            default:
                // An unknown type code hands back defValue unchanged, without reading the file.
                return defValue;
        }
    }
}
