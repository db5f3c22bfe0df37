/*
 * Extends WarnNoopLogger and also empties logAssert, so wtf, lazy error, assert and writeLog calls
 * all produce nothing.
 */
package app.logger.impl

import com.teltenex.log.LogConfig

class AssertNoopLogger(config: LogConfig) : WarnNoopLogger(config) {
    override fun logWtf(tag: String?, message: String?, throwable: Throwable?) {
        // noop
    }

    /**
     * The provider lambda is never invoked, so the message is never built.
     */
    override fun logErrorLazy(tag: String?, messageProvider: () -> String?, throwable: Throwable?) {
        // noop
    }

    override fun logAssert(tag: String?, message: String?, throwable: Throwable?) {
        // noop
    }

    override fun writeLog(tag: String, message: String?, writeFile: Boolean) {
        // noop
    }
}
