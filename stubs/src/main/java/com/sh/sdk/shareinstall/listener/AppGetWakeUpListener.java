/*
 * Stand-in for the ShareInstall attribution SDK (com.sh.sdk.shareinstall.listener): receives the
 * wake-up parameters of a deep-link Intent as a JSON string
 * (InstallTracker.registerWakeUpListener).
 */
package com.sh.sdk.shareinstall.listener;

public interface AppGetWakeUpListener {
    void onGetWakeUpFinish(String wakeUpParams);
}
