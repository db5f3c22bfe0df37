/*
 * Builds a LogPrinter from a LogConfig.
 */
package com.teltenex.log.printer

import com.teltenex.log.LogConfig

interface LogPrinterFactory {
    fun createPrinter(config: LogConfig): LogPrinter
}
