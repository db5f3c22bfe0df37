/*
 * Reads facts about the installed app from the package manager through the AppGlobals context.
 * getVersionName returns the versionName of this package, or an empty string when there is no
 * context yet or the package manager has no answer.
 */
package com.calneza.business.core.appinfo;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.calneza.business.AppGlobals;

public class AppInfo {

    public static String getVersionName() {
        Context context = AppGlobals.getContext();
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
