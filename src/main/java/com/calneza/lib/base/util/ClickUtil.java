/*
 * Global click debounce. Every method answers the same question, "may this click go ahead?":
 * true when at least 500 ms have passed since the last allowed click, which then becomes the new
 * reference; false for a click inside that window. isFastClick has the same polarity despite
 * its name.
 */
package com.calneza.lib.base.util;

import android.os.SystemClock;

public class ClickUtil {

    private static final long WINDOW_MS = 500L;
    /**
     * Far enough in the past that the first click is always allowed.
     */
    private static long lastClickTime = -WINDOW_MS - 1;

    public static synchronized boolean isValidClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= WINDOW_MS) {
            lastClickTime = now;
            return true;
        }
        return false;
    }

    public static boolean isClickAllowed() {
        return isValidClick();
    }

    public static boolean isFastClick() {
        return isValidClick();
    }
}
