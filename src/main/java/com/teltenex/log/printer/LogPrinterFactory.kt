/*
 * Builds a LogPrinter from a LogConfig, which may be null.
 */
package com.teltenex.log.printer

import com.teltenex.log.LogConfig

interface LogPrinterFactory {
    fun createPrinter(config: LogConfig?): LogPrinter
}
