/*
 * Static wrappers over one private SharedPreferences file. Each getter returns the stored value or
 * the given default. Each save writes with apply(), which updates the in-memory values at once, so
 * a read right after a save in the same process sees the new value.
 */
package com.dc.gajah.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every key of the app lives in the one preferences file "gajah".
 */
public class SharePrefUtil {

    private static final String NAME = "gajah";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }
}
