/*
 * Extends InfoNoopLogger and also empties logWtf and logErrorLazy, so these calls and writeLog
 * produce no output.
 */
package app.logger.impl

import com.teltenex.log.LogConfig

open class WarnNoopLogger(config: LogConfig) : InfoNoopLogger(config) {
    override fun logWtf(tag: String?, message: String?, throwable: Throwable?) {
        // noop
    }

    /**
     * messageProvider is never called here.
     */
    override fun logErrorLazy(tag: String?, messageProvider: () -> String?, throwable: Throwable?) {
        // noop
    }

    override fun writeLog(tag: String, message: String?, writeFile: Boolean) {
        // noop
    }
}
