/*
 * Wraps the default SharedPreferences of the given context so values are read and written by key
 * in one call.
 */
package com.ixnonix.egyptair.app.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Static access to the default shared preferences.
 */
public class AppPreferences {

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getString(String key, Context context, String defaultValue) {
        // Returns defaultValue when the key is missing.
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void setString(String key, String value, Context context) {
        // apply updates memory at once, so a following read sees the value, while the disk write
        // happens in the background.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, Context context, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void setBoolean(String key, boolean value, Context context) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }
}
