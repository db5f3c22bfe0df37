/*
 * Contract for logging backends: verbose, debug and error output with an optional throwable, lazy
 * variants that take a message provider, tag lookup and a loggability check.
 */
package com.teltenex.log.printer

interface LogPrinter {

    fun logVerbose(tag: String?, msg: String?, t: Throwable?)

    fun logDebug(tag: String?, msg: String?, t: Throwable?)

    fun logDebugLazy(tag: String?, msgProvider: () -> String?, t: Throwable?)

    fun findTag(verbose: Boolean = false): String

    fun logErrorLazy(tag: String?, msgProvider: () -> String?, t: Throwable?)

    fun logError(tag: String?, msg: String?, t: Throwable?)

    fun isLoggable(): Boolean
}
