/*
 * Stand-in for the ads SDK toolkit's setup entry (app.ads.sdk.core.tool.ToolSetup). The app calls
 * init(Application) once at start-up; the stand-in only keeps the application. No tool is started.
 */
package app.ads.sdk.core.tool;

import android.app.Application;

public final class ToolSetup {

    private static volatile Application application;

    private ToolSetup() {
    }

    public static void init(Application app) {
        application = app;
    }
}
