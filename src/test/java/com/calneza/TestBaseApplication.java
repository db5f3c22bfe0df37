package com.calneza;

import testsupport.HostMainLoop;

/**
 * The application Robolectric creates for the tests (robolectric.properties): BaseApplication as it
 * starts on a device, then CrashHandler's guard loop taken back out of the main queue, because this
 * host drives the main looper itself (HostMainLoop).
 */
public class TestBaseApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        HostMainLoop.takeCrashGuardLoop();
    }
}
