/*
 * Static helpers read and write one private preferences file named "snake", which is opened lazily
 * from the AppGlobals context. Reads fall back to the given default. Writes use synchronous
 * commit, except putStringAsync, which uses apply.
 */
package com.calneza.business.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.calneza.business.AppGlobals;

public class SharedPrefs {
    /**
     * Cached on first use by getPrefs and then reused by every read and write.
     */
    private static SharedPreferences prefs;

    public static boolean getBoolean2(String key, Boolean defValue) {
        // A null defValue throws NullPointerException when it is unboxed.
        return getPrefs().getBoolean(key, defValue.booleanValue());
    }

    public static int getInt2(String key, int defValue) {
        return getPrefs().getInt(key, defValue);
    }

    public static long getLong2(String key, long defValue) {
        return getPrefs().getLong(key, defValue);
    }

    private static SharedPreferences getPrefs() {
        // The check is not synchronized, so two threads may both open the file. Android returns
        // the same SharedPreferences object for the same name within a process.
        if (prefs == null) {
            prefs = AppGlobals.getContext().getSharedPreferences("snake", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static String getString2(String key, String defValue) {
        return getPrefs().getString(key, defValue);
    }

    public static void putBoolean2(String key, Boolean value) {
        // A null value throws NullPointerException on unboxing, and nothing is written.
        getPrefs().edit().putBoolean(key, value.booleanValue()).commit();
    }

    public static void putInt2(String key, int value) {
        getPrefs().edit().putInt(key, value).commit();
    }

    public static void putLong2(String key, long value) {
        getPrefs().edit().putLong(key, value).commit();
    }

    public static boolean putStringCommit(String key, String value) {
        // Returns commit's result, which is true only when the new value was written to storage.
        return getPrefs().edit().putString(key, value).commit();
    }

    /**
     * 异步保存，不会返回保存失败。避免主线程耗时操作和ANR问题。
     */
    public static void putStringAsync(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, Boolean defValue) {
        return getBoolean2(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return getInt2(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return getLong2(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return getString2(key, defValue);
    }

    public static void putBoolean(String key, Boolean value) {
        putBoolean2(key, value);
    }

    public static void putInt(String key, int value) {
        putInt2(key, value);
    }

    public static void putLong(String key, long value) {
        putLong2(key, value);
    }

    public static void remove2(String key) {
        getPrefs().edit().remove(key).commit();
    }
}
