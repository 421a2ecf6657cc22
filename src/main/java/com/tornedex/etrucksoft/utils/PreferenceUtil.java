/*
 * Wraps SharedPreferences so callers pass a file name and key for each read or write. Every call
 * opens the private file by name, and writes use apply(), so a read that follows in the same
 * process already sees the new value even before it reaches disk. The driver variants only forward
 * to the plain string methods.
 */
package com.tornedex.etrucksoft.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in SharedPreferences, each under a file name ("login_details", "app_details",
 * "driver_object") and a key. A value never stored reads as null, 0 or false.
 */
public class PreferenceUtil {

    /**
     * MODE_PRIVATE keeps the file readable only by this app.
     */
    private static SharedPreferences getPref(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static void insertUpdatePrefString(Context context, String fileName, String key, String value) {
        // apply() writes to disk in the background and reports no failure.
        getPref(context, fileName).edit().putString(key, value).apply();
    }

    public static void insertUpdatePrefInt(Context context, String fileName, String key, int value) {
        getPref(context, fileName).edit().putInt(key, value).apply();
    }

    public static void insertUpdatePrefBoolean(Context context, String fileName, String key, boolean value) {
        getPref(context, fileName).edit().putBoolean(key, value).apply();
    }

    public static String fetchPrefString(Context context, String fileName, String key) {
        return getPref(context, fileName).getString(key, null);
    }

    public static int fetchPrefInt(Context context, String fileName, String key) {
        return getPref(context, fileName).getInt(key, 0);
    }

    public static boolean fetchPrefBoolean(Context context, String fileName, String key) {
        return getPref(context, fileName).getBoolean(key, false);
    }

    /**
     * Same effect as insertUpdatePrefString; the file is whatever the caller passes.
     */
    public static void insertDriverUpdatePrefString(Context context, String fileName, String key, String value) {
        insertUpdatePrefString(context, fileName, key, value);
    }

    public static String driverFetchPrefString(Context context, String fileName, String key) {
        return fetchPrefString(context, fileName, key);
    }

    /**
     * Removes every key in that one file and leaves other files untouched.
     */
    public static void clearPref(Context context, String fileName) {
        getPref(context, fileName).edit().clear().apply();
    }
}
