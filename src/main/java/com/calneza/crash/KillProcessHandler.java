/*
 * Reports the throwable, then kills the app's own process; its true result ends CrashHandler's
 * re-entry loop.
 */
package com.calneza.crash;

import android.os.Process;

import com.tencent.bugly.crashreport.CrashReport;

public class KillProcessHandler implements ExceptionHandler {

  @Override public boolean handleException(Throwable t) {
    CrashReport.postCatchedException(t);
    Process.killProcess(Process.myPid());
    return true;
  }
}
