/*
 * Picks a LogPrinter from the configured level, then passes the same config to LogRouter whichever
 * printer was picked.
 */
package app.logger.impl

import app.log.file.LogRouter
import com.teltenex.log.LogConfig
import com.teltenex.log.noop.NoOpLogPrinter
import com.teltenex.log.printer.LogPrinter
import com.teltenex.log.printer.LogPrinterFactory

class LoggerFactory : LogPrinterFactory {

    override fun createPrinter(config: LogConfig): LogPrinter {
        // Only levels 2 to 6 get a logger subclass; any other value, for example 7, gets
        // NoOpLogPrinter, yet LogRouter is still configured.
        return when (config.behavior.level) {
            2 -> VerboseLogger(config)
            3 -> DebugNoopLogger(config)
            4 -> InfoNoopLogger(config)
            5 -> WarnNoopLogger(config)
            6 -> AssertNoopLogger(config)
            else -> NoOpLogPrinter()
        }.also { LogRouter.configure(config) }
    }


}
