/*
 * Single-result callback; isSuccess counts only a non-null 0 as success.
 */
package com.dortetix.snake.ads.listener

interface ResultListener {
    /**结果。0表示成功，非0表示失败*/
    fun onResult(code: Int, message: String? = null)

    fun isSuccess(code: Int?) = code != null && code == 0
}
