/*
 * Reporting hook: report takes any data and may answer through an optional ReportCallback.
 */
package com.dortetix.snake.ads

interface AdsReporter {

    fun report(data: Any, callback: ReportCallback? = null)

    fun interface ReportCallback {
        fun onReport(result: String, data: String)
    }
}
