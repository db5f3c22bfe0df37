/*
 * Keeps the main thread running after a throwable by running the main looper inside a
 * catch-and-retry loop, and installs a default uncaught-exception handler for throwables that loop
 * does not catch. Main-thread throwables go through the classifying factory and the others through
 * the report-only factory. An optional listener sees each throwable, together with its handler,
 * before the handler runs.
 */
package com.calneza.crash;

import android.os.Handler;
import android.os.Looper;

@SuppressWarnings("unused")
public class CrashHandler {

  /**
   * Built when the class initializes, so previousHandler captures the default handler that was in
   * place before install replaces it.
   */
  private static CrashHandler instance = new CrashHandler();
  private ExceptionListener customListener;
  private HandlerFactory handlerFactory = new ClassifyingHandlerFactory();
  private HandlerFactory defaultFactory = new DefaultHandlerFactory();
  private Thread.UncaughtExceptionHandler previousHandler;

  private CrashHandler() {
    previousHandler = Thread.getDefaultUncaughtExceptionHandler();
  }

  public static void install() {
    instance.setupHandlers();
  }

  /**
   * 设置自定义异常处理方式
   */
  private void setupHandlers() {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        while (true) {
          try {
            // Runs the message loop nested inside this posted message, so a throwable from any
            // dispatched message lands in the catch; the loop is entered again unless the handler
            // returns true.
            Looper.loop();
          } catch (Throwable t) {
            ExceptionHandler handler =
              handlerFactory.createHandler(t);
            if (customListener != null) {
              customListener.onException(Thread.currentThread(), t, handler);
            }
            if (handler == null) {
              previousHandler.uncaughtException(Thread.currentThread(), t);
              break;
            }
            if (handler.handleException(t)) {
              break;
            }
          }
        }
      }
    });

    Thread.setDefaultUncaughtExceptionHandler(
      new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
          ExceptionHandler handler = defaultFactory.createHandler(ex);
          if (customListener != null) {
            customListener.onException(thread, ex, handler);
          }
          if (handler == null) {
            previousHandler.uncaughtException(thread, ex);
            return;
          }
          handler.handleException(ex);
        }
      });
  }

}
