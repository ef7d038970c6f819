/*
 * Thin typed accessors over one private SharedPreferences file that the library shares.
 */
package com.bravonor.adsdk.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/** SharedPreferences of the ad library. */
public class SpUtils {
    private static SharedPreferences sp(Context context) {
        // Every accessor uses this same file name, so keys are global across the library.
        return context.getSharedPreferences("bravonor_adsdk", Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key) {
        // Missing keys read as 0, 0L or "" rather than null, so an absent value cannot be told
        // apart from a stored default.
        return sp(context).getInt(key, 0);
    }

    public static long getLong(Context context, String key) {
        return sp(context).getLong(key, 0L);
    }

    public static String getString(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void putLong(Context context, String key, long value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a read
        // right after sees the new value.
        sp(context).edit().putLong(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }
}
