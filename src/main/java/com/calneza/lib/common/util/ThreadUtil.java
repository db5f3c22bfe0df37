/*
 * Main-thread and background helpers. One Handler on the main looper serves every main-thread
 * call, and one shared cached thread pool runs all background work. runOnUiThread and
 * runOnMainThread run the task at once when already on the main thread, otherwise they post it.
 */
package com.calneza.lib.common.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

    public static Handler getHandler() {
        return MAIN_HANDLER;
    }

    public static Handler getMainHandler() {
        return MAIN_HANDLER;
    }

    public static void runOnUiThread(Runnable task) {
        if (task == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN_HANDLER.post(task);
        }
    }

    public static void runOnMainThread(Runnable task) {
        runOnUiThread(task);
    }

    public static void runInBackground(Runnable task) {
        if (task != null) {
            BACKGROUND.execute(task);
        }
    }

    public static void execute(Runnable task) {
        runInBackground(task);
    }
}
