/*
 * Provides one shared ForegroundListener that ignores both foreground and background events, for
 * callers that need a listener but no behaviour.
 */
package com.calneza.business.stats.page;

import android.app.Activity;

import com.calneza.business.app.base.AppForegroundTracker.ForegroundListener;

public class NoOpAppStateListener {
    public static ForegroundListener NO_OP_LISTENER = new ForegroundListener() {
        @Override
        public void onAppForeground(Activity activity) {
        }

        @Override
        public void onAppBackground(Activity activity) {
        }
    };
}
