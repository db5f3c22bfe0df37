/*
 * Keeps process-wide state in static fields: the Context and Application, plus debug, test-mode
 * and privacy-accepted flags. Nothing is set here, so the fields stay null or false until their
 * setters are called, and each getter returns whatever was last set.
 */
package com.calneza.business;

import android.app.Application;
import android.content.Context;

import com.calneza.business.resource.LogUtil;

public class AppGlobals {
    private static Context context;
    private static Application application;

    private static boolean debug;
    private static boolean testMode;
    private static boolean privacyAccepted;

    public static Context getContext() {
        return context;
    }

    public static boolean isPrivacyAccepted() {
        return privacyAccepted;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static boolean isTestModeEnabled() {
        // Gives the same result as isTestMode, since it simply delegates to it.
        return isTestMode();
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public static void setPrivacyAccepted(boolean privacyAccepted) {
        AppGlobals.privacyAccepted = privacyAccepted;
        // Each change of the privacy flag is also written to the log with its new value.
        LogUtil.info("privacy policy: " + privacyAccepted);
    }

    public static void setApplication(Application application) {
        AppGlobals.application = application;
    }

    public static void setContext(Context context) {
        AppGlobals.context = context;
    }

    public static void setDebug(boolean debug) {
        AppGlobals.debug = debug;
    }

    public static void setTestMode(boolean testMode) {
        AppGlobals.testMode = testMode;
    }
}
