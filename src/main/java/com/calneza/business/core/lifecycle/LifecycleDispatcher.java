/*
 * Sends each activity event on to every registered ActivityCallbacks through one eagerly created
 * singleton. Each method loops over the listener list in insertion order and passes its arguments
 * unchanged, so the host only has to call the dispatcher.
 */
package com.calneza.business.core.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;

public class LifecycleDispatcher implements ActivityCallbacks {
    /**
     * A plain ArrayList with no locking; adding or removing a listener while a loop is running
     * makes the for-each throw ConcurrentModificationException.
     */
    private ArrayList<ActivityCallbacks> listeners = new ArrayList<>();
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final LifecycleDispatcher INSTANCE = new LifecycleDispatcher();

    private LifecycleDispatcher() {
    }

    public static LifecycleDispatcher getInstance() {
        return INSTANCE;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // A listener that throws ends the loop, and the listeners after it miss the event.
        for (ActivityCallbacks cb : this.listeners) {
            cb.onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (ActivityCallbacks cb : this.listeners) {
            cb.onActivityDestroyed(activity);
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // The same arrays go to every listener, so a change made by one is seen by the next.
        for (ActivityCallbacks cb : this.listeners) {
            cb.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        for (ActivityCallbacks cb : this.listeners) {
            cb.onConfigurationChanged(activity, newConfig);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (ActivityCallbacks cb : this.listeners) {
            cb.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (ActivityCallbacks cb : this.listeners) {
            cb.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        for (ActivityCallbacks cb : this.listeners) {
            cb.onActivityStarted(activity);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        for (ActivityCallbacks cb : this.listeners) {
            cb.onNewIntent(activity, intent);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityCallbacks cb : this.listeners) {
            cb.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
