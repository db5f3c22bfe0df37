/*
 * Window flags for the status bar and the soft keyboard: a translucent status bar, showing or
 * hiding the status bar, and whether the window resizes for the keyboard (disabled, it neither
 * resizes nor pans, so the page handles the keyboard itself).
 */
package com.calneza.lib.common.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtils {

    public static void setTranslucentStatus(Activity activity, boolean on) {
        Window window = activity == null ? null : activity.getWindow();
        if (window == null) {
            return;
        }
        if (on) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static void setStatusBarVisible(Activity activity, boolean visible) {
        Window window = activity == null ? null : activity.getWindow();
        if (window == null) {
            return;
        }
        if (visible) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Keeps the state bits of the soft input mode and replaces only the adjust bits.
     */
    public static void setKeyboardAdjustEnabled(Activity activity, boolean enabled) {
        Window window = activity == null ? null : activity.getWindow();
        if (window == null) {
            return;
        }
        int adjust = enabled ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
        int mode = window.getAttributes().softInputMode & ~WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST;
        window.setSoftInputMode(mode | adjust);
    }
}
