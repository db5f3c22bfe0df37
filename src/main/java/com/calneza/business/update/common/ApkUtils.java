/*
 * Maps an update download URL to a local APK path and reads a downloaded archive through
 * PackageManager. The path is the MD5 of the URL plus ".apk" inside the disk cache directory, so
 * the same URL always resolves to the same file. The two archive readers swallow any exception and
 * return null or false instead.
 */
package com.calneza.business.update.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.calneza.business.AppGlobals;
import com.calneza.lib.base.util.FileUtils;
import com.calneza.lib.base.util.Md5Utils;

import java.io.File;

public class ApkUtils {
    /**
     * Subdirectory name passed to FileUtils.getDiskCacheDir; changing it moves every path
     * getApkPath returns, so APKs cached under the old name would no longer be found.
     */
    public static String dirName = "cache";

    /**
     * 通过apk url获取本地的文件名
     * @param downloadUrl   远程下载路径
     * @return 本地apk文件路径
     */
    public static String getApkPath(String downloadUrl) {
        String filename = Md5Utils.md5(downloadUrl);

        filename += ".apk";
        return getCacheDirPath() + "/" + filename;
    }

    public static String getApkVersionName(Context context,String path){
        String downloadVersionName = null;
        try{
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(path, 0);
            // A null PackageInfo means the file could not be parsed as an APK, such as a partial
            // download.
            if (info == null) return null;
            downloadVersionName = info.versionName;
        }catch (Exception e){

        }
        return downloadVersionName;
    }

    public static boolean isApkValid(Context context,String path) {
        boolean isValid = false;
        try{
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
            // Only whether parsing succeeds matters here; the activity list requested by the flag
            // is not read.
            if (info == null) return false;
            isValid = true;
        }catch (Exception e){

        }
        return  isValid;
    }

    /**
     * apk下载的本地目录 cache
     */
    private static String getCacheDirPath() {
        File dir = FileUtils.getDiskCacheDir(AppGlobals.getContext(), dirName);
        // With no cache directory the prefix is empty, so getApkPath yields "/" + md5 + ".apk" at
        // the filesystem root.
        return dir != null ? dir.getAbsolutePath() : "";
    }
}
