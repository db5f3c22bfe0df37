/*
 * Tracks whether the app has any started activity, using one process-wide counter updated by
 * lifecycle callbacks that register(Application) installs once. Each start or stop recomputes the
 * foreground state. Only when that state changes does it call the weakly held listeners and post
 * an EventMessage of type 4 carrying TRUE or FALSE. It also posts type 31 events when activities
 * that are neither BaseActivity subclasses nor named "AppActivity" resume (FALSE) or stop (TRUE).
 * It posts event 28 when either of two named reward-video activities is destroyed. All state is
 * static, so the single instance exists only to receive the callbacks.
 */
package com.calneza.business.app.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

import com.calneza.business.core.event.EventMessage;
import com.calneza.business.core.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class AppForegroundTracker implements Application.ActivityLifecycleCallbacks {

    public interface ForegroundListener {
        void onAppForeground(Activity activity);

        void onAppBackground(Activity activity);
    }

    /**
     * Listeners are held weakly, so a listener that has been garbage collected is skipped and its
     * slot can be reused.
     */
    private static final List<ListenerRef> listeners = new LinkedList<>();
    private static AppForegroundTracker instance;
    /**
     * Incremented on every start and decremented on every stop; isForeground is true while it is
     * above 0.
     */
    private static int startedCount;
    /**
     * These two remember the last computed state so notifications fire only on a change. Both
     * start false, so the very first start always produces a foreground notification.
     */
    private static boolean lastForeground;
    private static boolean lastBackground;

    public static synchronized void addListener(ForegroundListener listener) {
        if (listener == null) {
            return;
        }

        // Fills the first slot whose listener has been collected before appending, so the list
        // does not grow with dead entries. Duplicates are not checked, so adding the same listener
        // twice makes it be notified twice.
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            ListenerRef ref = listeners.get(i);
            if (!ref.isAlive()) {
                ref.reset(listener);
                return;
            }
        }

        listeners.add(new ListenerRef(listener));
    }

    public static boolean isForeground() {
        return startedCount > 0;
    }

    private static synchronized void notifyBackground(Activity activity) {
        // Synchronized like addListener, so the list is not modified while it is being walked;
        // collected listeners return null and are skipped.
        for (ListenerRef listener : listeners) {
            ForegroundListener l = listener.get();
            if (l != null) {
                l.onAppBackground(activity);
            }
        }
        EventMessage message = new EventMessage();
        message.setType(4);
        message.setValue(Boolean.FALSE);
        EventBus.getInstance().post(message);
    }

    private static synchronized void notifyForeground(Activity activity) {
        for (ListenerRef listener : listeners) {
            ForegroundListener l = listener.get();
            if (l != null) {
                l.onAppForeground(activity);
            }
        }
        EventMessage message = new EventMessage();
        message.setType(4);
        message.setValue(Boolean.TRUE);
        EventBus.getInstance().post(message);
    }

    public static void register(Application application) {
        // Only the first call installs callbacks; later calls are ignored, even with a different
        // Application.
        if (instance == null) {
            synchronized (AppForegroundTracker.class) {
                if (instance == null) {
                    instance = new AppForegroundTracker();
                    application.registerActivityLifecycleCallbacks(instance);
                }
            }
        }
    }

    private void reportVideoActivityDestroyed(Activity activity, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            String name = activity.getClass().getSimpleName();
            // Matches on the simple class name only, so any class with one of these names triggers
            // the event.
            if ("TTRewardExpressVideoActivity".equals(name) || "TTRewardVideoActivity".equals(name)) {
                EventBus.getInstance().postEvent(28);
            }
        }
    }

    private static void dispatchForegroundState(Activity activity) {
        boolean isForeground = isForeground();
        boolean isBackground = !isForeground;

        // Example: the first activity starts, the count goes from 0 to 1, and the foreground
        // notification fires. When moving from screen A to screen B, B usually starts before A
        // stops, so the count goes 1 to 2 to 1 with no transition. When the last activity stops,
        // the count reaches 0 and the background notification fires once.
        if (!lastForeground && isForeground) {
            notifyForeground(activity);
        }

        if (!lastBackground && isBackground) {
            notifyBackground(activity);
        }

        lastForeground = isForeground;
        lastBackground = isBackground;

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        reportVideoActivityDestroyed(activity, Lifecycle.Event.ON_DESTROY);
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        String simpleName = activity.getClass().getSimpleName();
        // Only activities outside BaseActivity and not named "AppActivity" produce this event.
        if (!(activity instanceof BaseActivity) && !"AppActivity".equals(simpleName)) {
            EventMessage message = new EventMessage();
            message.setType(31);
            message.setValue(Boolean.FALSE);
            EventBus.getInstance().post(message);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        dispatchForegroundState(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The count is decremented before dispatch so that stopping the last activity is seen as
        // going to background.
        startedCount--;
        dispatchForegroundState(activity);
        String simpleName = activity.getClass().getSimpleName();
        if (!(activity instanceof BaseActivity) && !"AppActivity".equals(simpleName)) {
            EventMessage message = new EventMessage();
            message.setType(31);
            message.setValue(Boolean.TRUE);
            EventBus.getInstance().post(message);
        }
    }

    /**
     * A mutable holder, so addListener can point a dead slot at a new listener through reset.
     */
    static class ListenerRef {
        WeakReference<ForegroundListener> listener;

        ListenerRef(ForegroundListener listener) {
            this.listener = new WeakReference<>(listener);
        }

        ForegroundListener get() {
            // Returns null either when the reference is missing or when its listener has been
            // collected.
            return listener == null ? null : listener.get();
        }

        boolean isAlive() {
            return listener != null && listener.get() != null;
        }

        void reset(ForegroundListener listener) {
            this.listener = new WeakReference<>(listener);
        }
    }

}
