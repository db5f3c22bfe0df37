/*
 * Application startup hooks for attachBaseContext and onCreate; both have empty bodies.
 */
package platform.xiaomi;

import android.app.Application;
import android.content.Context;

public class SdkInitHooks {
    public static void attachBaseContext(Application app, Context base) {

    }

    public static void onAppCreate(Application app) {
    }
}
