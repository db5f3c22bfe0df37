/*
 * Extends DebugNoopLogger and again gives writeLog an empty body.
 */
package app.logger.impl

import com.teltenex.log.LogConfig

open class InfoNoopLogger(config: LogConfig) : DebugNoopLogger(config) {
    override fun writeLog(tag: String, message: String?, writeFile: Boolean) {
        //noop
    }
}
