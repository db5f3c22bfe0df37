package com.calneza.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import testsupport.HostMainLoop;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void eachCrashInTheLoopGoesToTheHandlerItsTypePicks() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // a view of the activity's own on screen (as the app's toast overlay is), which is how
        // the crash package finds the top activity
        activity.getWindowManager().addView(new View(activity), new WindowManager.LayoutParams());
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        boolean[] seen = new boolean[3];
        Throwable[] escaped = new Throwable[1];
        try {
            CrashHandler.install();
            // the host's main looper keeps the crashes of its messages to itself, so the app's guard loop
            // runs on a looper thread of the test's own, where crashes reach it as on a device
            Runnable guardLoop = HostMainLoop.takeCrashGuardLoop();
            Thread looperThread = new Thread(() -> {
                Looper.prepare();
                Handler handler = new Handler(Looper.myLooper());
                handler.post(() -> {
                    throw new RuntimeException("reported only");
                });
                handler.post(() -> {
                    seen[0] = activity.isFinishing() || ShadowProcess.wasKilled(Process.myPid());
                    throw new IllegalStateException("finishes the top activity");
                });
                handler.post(() -> {
                    seen[1] = activity.isFinishing();
                    seen[2] = ShadowProcess.wasKilled(Process.myPid());
                    throw new SecurityException("kills the process");
                });
                try {
                    guardLoop.run();
                } catch (Throwable t) {
                    escaped[0] = t;
                }
            });
            looperThread.start();
            looperThread.join(10_000);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }

        assertEquals(null, escaped[0]);
        assertFalse("a RuntimeException is only reported", seen[0]);
        assertTrue("an IllegalStateException finishes the top activity", seen[1]);
        assertFalse(seen[2]);
        assertTrue("a SecurityException kills the process and ends the loop", ShadowProcess.wasKilled(Process.myPid()));
    }
}
