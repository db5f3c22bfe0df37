/*
 * Reports the throwable, finishes the topmost unfinished activity when one is found, and returns
 * false so CrashHandler keeps the main loop running.
 */
package com.calneza.crash;

import android.app.Activity;

import com.tencent.bugly.crashreport.CrashReport;

public class ActivityFinishingHandler implements ExceptionHandler {

  @Override public boolean handleException(Throwable t) {
    CrashReport.postCatchedException(t);
    Activity activity = ActivityTracker.getInstance().getTopActivity();
    if (activity != null) {
      activity.finish();
    }
    return false;
  }
}
