/*
 * Holds back the services that need the player's privacy consent. When the app starts without
 * consent, schedule waits for the welcome screen to record it in the preferences
 * (key_show_bdd_privacy_policy turned off) and then starts those services through
 * BaseApplication.initServicesIfCreated.
 */
package com.calneza.startup.deferred;

import android.content.Context;
import android.content.SharedPreferences;

import com.calneza.BaseApplication;
import com.calneza.business.AppGlobals;

public class DeferredInitializer {
    private static final String KEY_SHOW_PRIVACY = "key_show_bdd_privacy_policy";
    private static SharedPreferences.OnSharedPreferenceChangeListener consentListener;

    public static synchronized void schedule() {
        if (consentListener != null) {
            return;
        }
        final SharedPreferences prefs = AppGlobals.getContext().getSharedPreferences("snake", Context.MODE_PRIVATE);
        consentListener = (changed, key) -> {
            if (KEY_SHOW_PRIVACY.equals(key) && !changed.getBoolean(KEY_SHOW_PRIVACY, true)) {
                changed.unregisterOnSharedPreferenceChangeListener(consentListener);
                consentListener = null;
                BaseApplication.initServicesIfCreated();
            }
        };
        prefs.registerOnSharedPreferenceChangeListener(consentListener);
    }
}
