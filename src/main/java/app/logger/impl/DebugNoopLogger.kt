/*
 * Subclass of VerboseLogger whose writeLog override discards every message.
 */
package app.logger.impl

import com.teltenex.log.LogConfig

open class DebugNoopLogger(config: LogConfig) : VerboseLogger(config) {
    override fun writeLog(tag: String, message: String?, writeFile: Boolean) {
        // noop
    }
}
