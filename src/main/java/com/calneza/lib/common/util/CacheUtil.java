/*
 * Clears the app's cache: deletes everything inside the internal cache directory and, when
 * present, the external cache directory. The directories themselves are kept; files that cannot
 * be deleted are skipped.
 */
package com.calneza.lib.common.util;

import android.content.Context;

import java.io.File;

public class CacheUtil {

    public static void clearAll(Context context) {
        if (context == null) {
            return;
        }
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    public static void clearCache(Context context) {
        clearAll(context);
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }
}
