/*
 * Starts the system package installer for a local APK through a FileProvider URI, and checks
 * whether a package is installed. installFromPath and UpdateNotification both lead into
 * installFile. After launching the installer, installFile stores the install time and the target
 * package name in SharedPrefs. Failures show a toast, or are logged and reported as false, rather
 * than thrown.
 */
package com.calneza.business.resource;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.calneza.business.common.toast.ToastShortcuts;
import com.calneza.business.prefs.SharedPrefs;
import com.calneza.lib.base.util.FileUtils;

import java.io.File;

public class ApkInstaller {

    public static boolean installFile(Context context,File file, String packageName) {
        try {
            // 安装应用
            Intent install = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            final Uri contentUri;
            // A null file, or a FileUtils.checkFile result whose second element is false, ends
            // with a toast and false before anything is launched.
            if (file == null || !FileUtils.checkFile(file)[1]) {
                ToastShortcuts.showLong("安装包不存在");
                return false;
            }
            // 给目标应用一个临时授权
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The read grant added above lets the installer open this content URI; the authority
            // must match a FileProvider declared as the package name plus ".fileprovider".
            contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            install.setDataAndType(contentUri,
                    "application/vnd.android.package-archive");
            install.putExtra("key_app_install_from_zdd", true);
            // The prefs are written only after startActivity returns, so a failed launch leaves
            // the previous install_time and install_package in place.
            context.startActivity(install);
            SharedPrefs.putLong2("install_time", System.currentTimeMillis());
            SharedPrefs.putStringCommit("install_package", packageName);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 从文件路径进行安装
     */
    public static void installFromPath(Context context, String filePath, String packageName) {
        // A null or empty path shows the same toast as installFile; the result of installFile is
        // dropped here.
        if (TextUtils.isEmpty(filePath)) {
            ToastShortcuts.showLong("安装包不存在");
            return;
        }
        installFile(context, new File(filePath), packageName);
    }

    /**
     * 是否安装了相应的包名
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // An absent package makes getPackageInfo throw NameNotFoundException; it is caught,
            // packageInfo stays null and false is returned.
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }
}
