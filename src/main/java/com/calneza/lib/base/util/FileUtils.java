/*
 * App directories and a file check. getDiskCacheDir prefers the external cache directory and
 * falls back to the internal one, creating the named subdirectory. checkFile returns
 * {exists, usable}, where usable means a readable, non-empty regular file.
 */
package com.calneza.lib.base.util;

import android.content.Context;

import java.io.File;

public class FileUtils {

    public static File getDiskCacheDir(Context context, String name) {
        if (context == null) {
            return null;
        }
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = name == null ? base : new File(base, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Absolute path of the app's external files directory of that type, or "" when external
     * storage is not available.
     */
    public static String getExternalFilesDir(Context context, String type) {
        if (context == null) {
            return "";
        }
        File dir = context.getExternalFilesDir(type);
        return dir == null ? "" : dir.getAbsolutePath();
    }

    /**
     * [0]: the file exists; [1]: it is a readable regular file with content.
     */
    public static boolean[] checkFile(File file) {
        boolean exists = file != null && file.exists();
        boolean usable = exists && file.isFile() && file.canRead() && file.length() > 0;
        return new boolean[]{exists, usable};
    }
}
