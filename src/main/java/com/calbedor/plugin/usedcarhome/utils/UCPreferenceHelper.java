/*
 * A thin static wrapper over SharedPreferences. Every method opens the named file through
 * getPreferences, which gives null for a null context, and then either falls back to its default
 * or does nothing. Writes use apply, so the new value is in memory at once and reaches disk in the
 * background.
 */
package com.calbedor.plugin.usedcarhome.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Reads and writes values in named private SharedPreferences files (the file name is the second
 * argument). With a null context nothing is written and reads give the default.
 */
public final class UCPreferenceHelper {

    private static SharedPreferences getPreferences(Context context, String fileName) {
        if (context == null) {
            return null;
        }
        // MODE_PRIVATE keeps the file to this app. The same name always opens the same file, so
        // code that reads a value and code that writes it must use the same file name.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static String readString(Context context, String fileName, String key) {
        return readString(context, fileName, key, null);
    }

    public static String readString(Context context, String fileName, String key, String defValue) {
        SharedPreferences sp = getPreferences(context, fileName);
        // Handing defValue to getString means the same default comes back whether the context is
        // null or the key is absent.
        return sp == null ? defValue : sp.getString(key, defValue);
    }

    public static long readLong(Context context, String fileName, String key) {
        SharedPreferences sp = getPreferences(context, fileName);
        // With no context or no stored key the result is 0, which a caller cannot tell apart from
        // a stored 0.
        return sp == null ? 0 : sp.getLong(key, 0);
    }

    public static boolean readBoolean(Context context, String fileName, String key) {
        // The default is false, so a flag that was never written reads as off.
        return readBoolean(context, fileName, key, false);
    }

    public static boolean readBoolean(Context context, String fileName, String key, boolean defValue) {
        SharedPreferences sp = getPreferences(context, fileName);
        return sp == null ? defValue : sp.getBoolean(key, defValue);
    }

    public static void write(Context context, String fileName, String key, String value) {
        SharedPreferences sp = getPreferences(context, fileName);
        if (sp != null) {
            // apply returns before the disk write, but a read straight afterwards already sees the
            // new value from memory.
            sp.edit().putString(key, value).apply();
        }
    }

    public static void write(Context context, String fileName, String key, long value) {
        SharedPreferences sp = getPreferences(context, fileName);
        if (sp != null) {
            sp.edit().putLong(key, value).apply();
        }
    }

    public static void write(Context context, String fileName, String key, boolean value) {
        SharedPreferences sp = getPreferences(context, fileName);
        if (sp != null) {
            sp.edit().putBoolean(key, value).apply();
        }
    }

    /**
     * Removes one key from the file.
     */
    public static void remove(Context context, String fileName, String key) {
        SharedPreferences sp = getPreferences(context, fileName);
        if (sp != null) {
            sp.edit().remove(key).apply();
        }
    }

    /**
     * Removes every key from the file.
     */
    public static void clean(Context context, String fileName) {
        SharedPreferences sp = getPreferences(context, fileName);
        if (sp != null) {
            sp.edit().clear().apply();
        }
    }

    /**
     * Every entry of the file, or null with a null context.
     */
    public static Map<String, ?> getAll(Context context, String fileName) {
        SharedPreferences sp = getPreferences(context, fileName);
        // A file with no entries gives an empty map, not null; only a null context gives null.
        return sp == null ? null : sp.getAll();
    }
}
