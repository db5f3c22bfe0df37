/*
 * Gives every throwable, whatever its type, a report-only handler.
 */
package com.calneza.crash;

public class DefaultHandlerFactory implements HandlerFactory {

  @Override public ExceptionHandler createHandler(Throwable t) {
    return new ReportOnlyHandler();
  }
}
