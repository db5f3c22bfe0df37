/*
 * Starts an activity by class, optionally with a Bundle of extras. A context that is not an
 * Activity (for example the application context) gets FLAG_ACTIVITY_NEW_TASK, which the
 * platform requires when starting from outside an activity.
 */
package com.calneza.lib.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ActivityNav {

    public static void startActivity(Context context, Class<?> clazz) {
        start(context, clazz, null);
    }

    public static void start(Context context, Class<?> clazz) {
        start(context, clazz, null);
    }

    public static void start(Context context, Class<?> clazz, Bundle bundle) {
        if (context == null || clazz == null) {
            return;
        }
        Intent intent = new Intent(context, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startWithBundle(Context context, Class<?> clazz, Bundle bundle) {
        start(context, clazz, bundle);
    }
}
