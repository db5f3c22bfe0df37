/*
 * The printer that prints every level. It builds the tag from the configured prefix and the
 * calling class, splits the message into pieces of the configured length, prints each piece
 * through PrinterFactory's printer for the configured LogFormat (the JSON printer when the text
 * holds JSON) and hands the whole entry to Logger's sinks for the disk. writeLog is the verbose
 * output; the subclasses mute it and the other open members for the levels below theirs.
 */
package app.logger.impl

import android.util.Log
import app.log.printer.JsonPrinter
import app.log.printer.PrinterFactory
import com.teltenex.log.LogConfig
import com.teltenex.log.Logger
import com.teltenex.log.printer.LogPrinter

open class VerboseLogger(private val config: LogConfig) : LogPrinter {

    open fun writeLog(tag: String, message: String?, writeFile: Boolean) {
        output(Log.VERBOSE, tag, message, writeFile)
    }

    open fun logWtf(tag: String?, message: String?, throwable: Throwable?) {
        output(Log.ASSERT, tagOf(tag), withStack(message, throwable), true)
    }

    open fun logAssert(tag: String?, message: String?, throwable: Throwable?) {
        output(Log.ASSERT, tagOf(tag), withStack(message, throwable), true)
    }

    override fun logVerbose(tag: String?, msg: String?, t: Throwable?) {
        writeLog(tagOf(tag), withStack(msg, t), true)
    }

    override fun logDebug(tag: String?, msg: String?, t: Throwable?) {
        output(Log.DEBUG, tagOf(tag), withStack(msg, t), true)
    }

    override fun logDebugLazy(tag: String?, msgProvider: () -> String?, t: Throwable?) {
        logDebug(tag, msgProvider(), t)
    }

    override fun logError(tag: String?, msg: String?, t: Throwable?) {
        output(Log.ERROR, tagOf(tag), withStack(msg, t), true)
    }

    override fun logErrorLazy(tag: String?, msgProvider: () -> String?, t: Throwable?) {
        logError(tag, msgProvider(), t)
    }

    override fun isLoggable(): Boolean = true

    /** The first stack frame outside the logger: its class, with the method and line if verbose. */
    override fun findTag(verbose: Boolean): String {
        val frame = Thread.currentThread().stackTrace.firstOrNull { frame ->
            (LOGGER_CLASSES + config.ignoredCallers).none { frame.className.startsWith(it) }
        } ?: return ""
        val className = frame.className.substringAfterLast('.').substringBefore('$')
        return if (verbose) "$className.${frame.methodName}(${frame.fileName}:${frame.lineNumber})" else className
    }

    private fun tagOf(tag: String?): String = (config.tagPrefix + (tag ?: findTag())).take(config.maxTagLength)

    private fun withStack(message: String?, throwable: Throwable?): String? =
        if (throwable == null) message else "${message.orEmpty()}\n${Log.getStackTraceString(throwable)}"

    private fun output(priority: Int, tag: String, message: String?, writeFile: Boolean) {
        val text = message.orEmpty()
        val pieces = text.chunked(config.maxMessageLength).ifEmpty { listOf("") }
        val multiline = JsonPrinter.isJsonLike(text)
        val printer = PrinterFactory.getPrinter(config.format, multiline)
        val threadName = Thread.currentThread().name
        pieces.forEachIndexed { index, piece ->
            printer.print(priority, tag, pieces.size, index, piece, threadName, multiline)
        }
        if (writeFile) {
            Logger.instance.write(priority, tag, text)
        }
    }

    private companion object {
        val LOGGER_CLASSES = listOf("java.lang.Thread", "dalvik.system.VMStack", "com.teltenex.log.", "app.logger.impl.")
    }
}
