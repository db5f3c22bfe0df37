/*
 * Device and settings checks: whether the app may post notifications, whether the UI is in night
 * mode, and needCompat, which ToastUtils reads to choose the system Toast (PrimaryToast, when
 * true) over the app's WindowManager overlay (CustomToast, when false).
 */
package com.calneza.lib.common.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

public class CompatUtils {

    public static boolean isNotificationEnabled(Context context) {
        if (context == null) {
            return false;
        }
        try {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * True when a system toast will be shown. Below Android 11 (API 30) the system drops every
     * toast of an app whose notifications are turned off; from API 30 it drops them only while
     * the app is in the background, where the activity-bound overlay cannot show either. When
     * this returns false ToastUtils draws its own overlay instead.
     */
    public static boolean needCompat(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return true;
        }
        return isNotificationEnabled(context);
    }

    public static boolean isDarkMode(Context context) {
        if (context == null) {
            return false;
        }
        int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES;
    }
}
