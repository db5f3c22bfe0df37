package com.calneza.crash;

/**
 * 异常监听器
 */
public interface ExceptionListener {

  /**
   * 当异常发生时会回调此方法
   * @param t 异常
   * @param handler 异常处理器
   */
  void onException(Thread thread, Throwable t, ExceptionHandler handler);
}
