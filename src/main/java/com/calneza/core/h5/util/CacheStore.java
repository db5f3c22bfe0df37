/*
 * The web pages' key/value store (the bridge's getCache, setCache, removeCache), kept in the app's
 * preferences under "h5_cache_<key>" so it outlives the page. get returns a JavaScript literal,
 * because NativeH5Api splices it straight into "getCacheCallback(<value>)": a stored value comes
 * back as a quoted string ("" stays "\"\""), an absent one as null. track counts how often a native
 * screen was opened from a page, readable by pages as the cache key "track_<name>".
 */
package com.calneza.core.h5.util;

import android.text.TextUtils;

import com.calneza.business.prefs.SharedPrefs;

import org.json.JSONObject;

public final class CacheStore {

    private static final String PREFIX = "h5_cache_";
    private static final String TRACK_PREFIX = "track_";

    private CacheStore() {
    }

    public static String get(String key) {
        if (TextUtils.isEmpty(key)) {
            return "null";
        }
        String value = SharedPrefs.getString2(PREFIX + key, null);
        return value == null ? "null" : JSONObject.quote(value);
    }

    public static void put(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPrefs.putStringAsync(PREFIX + key, value == null ? "" : value);
    }

    public static void remove(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPrefs.remove2(PREFIX + key);
    }

    public static synchronized void track(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        String key = PREFIX + TRACK_PREFIX + name;
        int count = 0;
        try {
            count = Integer.parseInt(SharedPrefs.getString2(key, "0"));
        } catch (NumberFormatException ignored) {
        }
        SharedPrefs.putStringAsync(key, String.valueOf(count + 1));
    }
}
