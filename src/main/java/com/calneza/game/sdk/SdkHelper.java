/*
 * Glue between the app and the publisher's stats SDK: once init has run (the player accepted the
 * privacy policy), each time the app comes to the foreground or goes to the background it is
 * recorded as the start or end of an app session.
 */
package com.calneza.game.sdk;

import android.app.Activity;

import com.calneza.business.app.base.AppForegroundTracker;
import com.xm.xmlog.XMLogAgent;

public class SdkHelper {
    private static final String SESSION_PAGE = "app";
    private static volatile boolean initialized;

    public static final AppForegroundTracker.ForegroundListener lifecycleListener =
            new AppForegroundTracker.ForegroundListener() {
                @Override
                public void onAppForeground(Activity activity) {
                    if (initialized) {
                        XMLogAgent.onResume(SESSION_PAGE);
                    }
                }

                @Override
                public void onAppBackground(Activity activity) {
                    if (initialized) {
                        XMLogAgent.onPause(SESSION_PAGE);
                    }
                }
            };

    public static void init() {
        initialized = true;
    }
}
