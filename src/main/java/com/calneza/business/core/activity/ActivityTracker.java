/*
 * One static stack of the app's live activities, newest last. Activities add themselves when
 * created (register or track) and remove themselves when destroyed (unregister or untrack); the
 * two pairs are the same operation on the same list, and an activity is held at most once. The top
 * of the stack is the current activity. finishActivity removes the activity at once, so the next
 * getCurrentActivity already returns the one below it. exitApp finishes them all and kills the
 * process; clearLoginState logs the account out through AccountManager.
 */
package com.calneza.business.core.activity;

import android.app.Activity;
import android.content.Context;

import com.calneza.business.AppGlobals;
import com.calneza.business.core.account.manager.AccountManager;

import java.util.ArrayList;
import java.util.List;

public class ActivityTracker {

    private static final List<Activity> STACK = new ArrayList<>();

    /**
     * Called by an activity on creation; only an Activity is tracked, any other context is
     * ignored. Adding one already tracked does nothing.
     */
    public static void init(Context context) {
        if (context instanceof Activity) {
            register((Activity) context);
        }
    }

    public static void register(Activity activity) {
        if (activity == null) {
            return;
        }
        synchronized (STACK) {
            if (!STACK.contains(activity)) {
                STACK.add(activity);
            }
        }
    }

    public static void unregister(Activity activity) {
        if (activity == null) {
            return;
        }
        synchronized (STACK) {
            STACK.remove(activity);
        }
    }

    public static void track(Activity activity) {
        register(activity);
    }

    public static void untrack(Activity activity) {
        unregister(activity);
    }

    /**
     * The most recently created activity still on the stack, or null when there is none.
     */
    public static Activity getCurrentActivity() {
        synchronized (STACK) {
            return STACK.isEmpty() ? null : STACK.get(STACK.size() - 1);
        }
    }

    public static Activity getTopActivity() {
        return getCurrentActivity();
    }

    /**
     * True when an activity whose class has this name (canonical or binary) is on the stack.
     */
    public static boolean contains(String className) {
        if (className == null) {
            return false;
        }
        synchronized (STACK) {
            for (Activity activity : STACK) {
                Class<?> cls = activity.getClass();
                if (className.equals(cls.getName()) || className.equals(cls.getCanonicalName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Takes the activity off the stack and finishes it unless it is finishing already.
     */
    public static void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        unregister(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Finishes every tracked activity, newest first, and then kills this process.
     */
    public static void exitApp() {
        List<Activity> copy;
        synchronized (STACK) {
            copy = new ArrayList<>(STACK);
            STACK.clear();
        }
        for (int i = copy.size() - 1; i >= 0; i--) {
            try {
                Activity activity = copy.get(i);
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            } catch (Exception ignored) {
            }
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Drops the app's login: the stored account is cleared and type 6 is posted.
     */
    public static void clearLoginState() {
        Context context = AppGlobals.getContext();
        if (context == null) {
            context = getCurrentActivity();
        }
        AccountManager.getInstance(context).logout();
    }
}
