/*
 * Implements LogPrinter so that every logging call is discarded. The lazy variants never invoke
 * their message provider, findTag returns an empty string and isLoggable reports false.
 */
package com.teltenex.log.noop

import com.teltenex.log.printer.LogPrinter

class NoOpLogPrinter : LogPrinter {

    override fun logVerbose(tag: String?, msg: String?, t: Throwable?) {
    }

    override fun logDebug(tag: String?, msg: String?, t: Throwable?) {
    }

    override fun logDebugLazy(tag: String?, msgProvider: () -> String?, t: Throwable?) {
    }

    override fun findTag(verbose: Boolean): String {
        return ""
    }

    override fun logErrorLazy(tag: String?, msgProvider: () -> String?, t: Throwable?) {
    }

    override fun logError(tag: String?, msg: String?, t: Throwable?) {
    }

    override fun isLoggable(): Boolean {
        return false
    }
}
