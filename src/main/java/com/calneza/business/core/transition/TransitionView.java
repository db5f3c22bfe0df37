/*
 * A full-screen "cover, act, reveal" transition over an activity. Starting it (addCallback or
 * show) lays an opaque overlay on the window's decor view that fades in for half the duration,
 * runs the pending callbacks while the screen is covered, fades out for the other half and removes
 * itself. It swallows touches while it is up. Callbacks added while it is already covering run at
 * the same point; one added while it is revealing brings the cover back first.
 *
 * The duration has two public static names, durationMs and duration, written by different bridges
 * (default 400 ms). Java cannot make two fields one variable, so each run takes whichever of the
 * two was changed since the last run (durationMs if both were) and then writes the value it used
 * back to both, so the next write to either name is seen again.
 */
package com.calneza.business.core.transition;

import android.app.Activity;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

public class TransitionView extends View {

    public static int durationMs = 400;
    public static int duration = 400;

    /**
     * The value both names held after the last run; a name that differs from it was written since.
     */
    private static int lastDuration = 400;

    public interface Callback {
        void call();
    }

    private final Activity activity;
    private final List<Callback> pending = new ArrayList<>();
    /**
     * True from the start of a fade-in until its callbacks have run.
     */
    private boolean covering;
    private int runDuration;

    public TransitionView(Activity activity) {
        super(activity);
        this.activity = activity;
        setBackgroundColor(Color.BLACK);
        setClickable(true);
        setAlpha(0f);
    }

    /**
     * Adds a callback to run while the screen is covered and starts the transition.
     */
    public void addCallback(Callback callback) {
        if (callback != null) {
            pending.add(callback);
        }
        start();
    }

    /**
     * Runs the transition with this action at its covered point.
     */
    public void show(final Runnable action) {
        addCallback(action == null ? null : new Callback() {
            @Override
            public void call() {
                action.run();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    private void start() {
        if (covering) {
            return;
        }
        ViewGroup decor = decorView();
        if (decor == null) {
            // No window to draw on (activity gone): the callbacks still run, at once.
            runPending();
            return;
        }
        covering = true;
        runDuration = resolveDuration();
        if (getParent() == null) {
            setAlpha(0f);
            decor.addView(this, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        bringToFront();
        // A new animate() call cancels a running reveal, whose end action then does not run.
        animate().cancel();
        animate().alpha(1f).setDuration(runDuration / 2).withEndAction(new Runnable() {
            @Override
            public void run() {
                covering = false;
                runPending();
                if (!covering) {
                    reveal();
                }
            }
        }).start();
    }

    private void reveal() {
        animate().alpha(0f).setDuration(runDuration - runDuration / 2).withEndAction(new Runnable() {
            @Override
            public void run() {
                ViewParent parent = getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(TransitionView.this);
                }
            }
        }).start();
    }

    private void runPending() {
        List<Callback> callbacks = new ArrayList<>(pending);
        pending.clear();
        for (Callback callback : callbacks) {
            callback.call();
        }
    }

    private ViewGroup decorView() {
        if (activity == null || activity.isFinishing() || activity.getWindow() == null) {
            return null;
        }
        View decor = activity.getWindow().getDecorView();
        return decor instanceof ViewGroup ? (ViewGroup) decor : null;
    }

    private static synchronized int resolveDuration() {
        int value = lastDuration;
        if (durationMs != lastDuration) {
            value = durationMs;
        } else if (duration != lastDuration) {
            value = duration;
        }
        if (value < 0) {
            value = 0;
        }
        lastDuration = value;
        durationMs = value;
        duration = value;
        return value;
    }
}
