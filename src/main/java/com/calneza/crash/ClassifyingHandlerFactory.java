/*
 * Picks the handler by throwable type, and subclasses match too: IllegalStateException finishes
 * the top activity, SecurityException kills the process, and anything else is only reported.
 */
package com.calneza.crash;

/**
 * 根据异常类型创建对应的异常处理器
 */
public class ClassifyingHandlerFactory implements HandlerFactory {

  @Override public ExceptionHandler createHandler(Throwable t) {
    if (t instanceof IllegalStateException) {
      return new ActivityFinishingHandler();
    } else if (t instanceof SecurityException) {
      return new KillProcessHandler();
    } else {
      return new ReportOnlyHandler();
    }
  }
}
