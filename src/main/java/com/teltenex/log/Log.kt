/*
 * Top-level helpers that forward an optional tag, a throwable and a lazily built message to
 * Logger.
 */
package com.teltenex.log

public fun logLazy(
    tag: String? = null,
    throwable: Throwable? = null,
    messageProvider: () -> String,
) {
    Logger.printLazy(tag, throwable, messageProvider)
}

public fun logLazyTagged(
    tag: String? = null,
    throwable: Throwable? = null,
    messageProvider: () -> String,
) {
    Logger.printLazyTagged(tag, throwable, messageProvider)
}

public fun d(messageProvider: () -> String) {
    Logger.debug(messageProvider)
}

public fun e(messageProvider: () -> String) {
    Logger.error(messageProvider)
}
