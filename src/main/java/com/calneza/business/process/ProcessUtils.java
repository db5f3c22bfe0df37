/*
 * Tells whether the code runs in the app's main process, whose name equals the package name.
 * The process name comes from Application.getProcessName() on API 28+, otherwise from the
 * running-process list. When it cannot be found the process is taken to be the main one.
 */
package com.calneza.business.process;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;

public class ProcessUtils {

    public static boolean isMainProcess(Context context) {
        if (context == null) {
            return true;
        }
        String name = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        }
        if (name == null || name.length() == 0) {
            try {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
                if (list != null) {
                    int pid = Process.myPid();
                    for (ActivityManager.RunningAppProcessInfo info : list) {
                        if (info.pid == pid) {
                            name = info.processName;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                // Fall through to the default below.
            }
        }
        if (name == null || name.length() == 0) {
            return true;
        }
        return name.equals(context.getPackageName());
    }
}
