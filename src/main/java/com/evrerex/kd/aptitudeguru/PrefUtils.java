/*
 * Reads and writes one boolean in the default SharedPreferences of the given Context. A missing
 * key returns defValue.
 */
package com.evrerex.kd.aptitudeguru;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Small flags kept in the app's default SharedPreferences.
 */
public class PrefUtils {

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        // apply() writes to disk in the background, but a read right after it already sees the new
        // value in memory.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}
