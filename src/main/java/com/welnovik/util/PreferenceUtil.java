/*
 * Stores ints, strings and booleans in one private preferences file named "welnovik". Every load
 * and save reopens that file by name, so a value saved through one Context is seen by loads
 * through any other Context of the app.
 */
package com.welnovik.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's shared preferences.
 */
public class PreferenceUtil {
    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences("welnovik", Context.MODE_PRIVATE);
    }

    public static int load(Context context, String key, int defValue) {
        return get(context).getInt(key, defValue);
    }

    public static String load(Context context, String key, String defValue) {
        return get(context).getString(key, defValue);
    }

    public static boolean load(Context context, String key, boolean defValue) {
        return get(context).getBoolean(key, defValue);
    }

    /**
     * apply() writes to disk in the background but updates the in-memory copy at once, so an
     * immediate load sees the new value.
     */
    public static void save(Context context, String key, int value) {
        get(context).edit().putInt(key, value).apply();
    }

    public static void save(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }

    public static void save(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }
}
