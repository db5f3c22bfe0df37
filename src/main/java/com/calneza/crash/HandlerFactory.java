/*
 * Maps a throwable to the handler that CrashHandler will run for it.
 */
package com.calneza.crash;

public interface HandlerFactory {

  ExceptionHandler createHandler(Throwable t);
}
