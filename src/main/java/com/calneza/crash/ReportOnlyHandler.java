/*
 * Reports the throwable and returns false, so CrashHandler resumes the main loop.
 */
package com.calneza.crash;

import com.tencent.bugly.crashreport.CrashReport;

public class ReportOnlyHandler implements ExceptionHandler {

  @Override
  public boolean handleException(Throwable t) {
    CrashReport.postCatchedException(t);
    return false;
  }
}
