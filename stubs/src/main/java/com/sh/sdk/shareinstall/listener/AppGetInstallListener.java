/*
 * Stand-in for the ShareInstall attribution SDK (com.sh.sdk.shareinstall.listener): receives the
 * install parameters as a JSON string (InstallTracker.registerInstallListener).
 */
package com.sh.sdk.shareinstall.listener;

public interface AppGetInstallListener {
    void onGetInstallFinish(String installParams);
}
