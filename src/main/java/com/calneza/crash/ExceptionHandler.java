package com.calneza.crash;

/**
 * 异常处理器
 */
public interface ExceptionHandler {

  /**
   * 处理异常
   * @param t 异常
   * @return 是否拦截
   */
  boolean handleException(Throwable t);

}
