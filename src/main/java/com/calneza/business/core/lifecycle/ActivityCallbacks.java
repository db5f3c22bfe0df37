/*
 * Declares the activity events that LifecycleDispatcher forwards: creation, destruction, pause,
 * permission results, configuration changes, new intents and activity results, each with the
 * Activity it concerns.
 */
package com.calneza.business.core.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public interface ActivityCallbacks {
    void onActivityCreated(Activity activity, Bundle bundle);

    void onActivityDestroyed(Activity activity);

    void onRequestPermissionsResult(Activity activity, int i, String[] strArr, int[] iArr);

    void onConfigurationChanged(Activity activity, Configuration configuration);

    void onActivityPaused(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityStarted(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int i, int i2, Intent intent);
}
