/*
 * The logging facade. It prints through one LogPrinter, which the installed LogPrinterFactory
 * builds from the LogConfig given to setConfigs (nothing is printed before that), and keeps the
 * sinks that printers hand entries to for the disk. Java reaches it through the static members.
 */
package com.teltenex.log

import android.content.Context
import android.util.Log
import app.holder.AppHolder
import app.log.file.LogWriter
import com.teltenex.log.noop.NoOpLogPrinter
import com.teltenex.log.printer.LogPrinter
import com.teltenex.log.printer.LogPrinterFactory
import com.teltenex.log.printer.LogSink
import java.util.concurrent.CopyOnWriteArrayList

class Logger private constructor() {

    /**
     * level is the lowest android.util.Log priority printed (LoggerFactory gives a printer to 2..6
     * and none to any other value); behavior 0 also saves entries to disk, 1 only prints them.
     */
    enum class Behavior(val level: Int, val behavior: Int) {
        V_ALL(Log.VERBOSE, 0),
        NONE(Log.ASSERT, 1),
    }

    private val sinks = CopyOnWriteArrayList<LogSink>()

    @Volatile
    private var factory: LogPrinterFactory? = null

    @Volatile
    private var printer: LogPrinter = NoOpLogPrinter()

    fun addSink(sink: LogSink) {
        sinks.add(sink)
    }

    /** Hands one printed entry to every sink that writes. */
    fun write(level: Int, tag: String, msg: String) {
        for (sink in sinks) {
            (sink as? LogWriter)?.write(level, tag, msg)
        }
    }

    companion object {
        private const val TAG = "Logger"

        @JvmStatic
        val instance = Logger()

        @JvmStatic
        fun setFactory(factory: LogPrinterFactory) {
            instance.factory = factory
        }

        @JvmStatic
        fun setConfigs(context: Context, config: LogConfig) {
            AppHolder.init(context)
            instance.factory?.let { instance.printer = it.createPrinter(config) }
        }

        @JvmStatic
        fun e(msg: String?) = instance.printer.logError(null, msg, null)

        fun d(msg: String?) = instance.printer.logDebug(null, msg, null)

        fun log(msg: String?) = instance.printer.logVerbose(null, msg, null)

        /** Logcat only: LogExecutor calls it while it makes the thread that writes the disk. */
        fun h(msg: String?) {
            if (instance.printer.isLoggable()) Log.d(TAG, msg.orEmpty())
        }

        /** Logcat only: the disk writer reports its own failures here. */
        fun logError(t: Throwable) {
            if (instance.printer.isLoggable()) Log.e(TAG, t.message, t)
        }

        fun debug(provider: () -> String) = instance.printer.logDebugLazy(null, provider, null)

        fun error(provider: () -> String) = instance.printer.logErrorLazy(null, provider, null)

        fun error(tag: String?, msg: String?, t: Throwable?) = instance.printer.logError(tag, msg, t)

        fun printLazy(tag: String?, t: Throwable?, provider: () -> String) =
            instance.printer.logDebugLazy(tag, provider, t)

        /** Without a tag, the caller's class, method and line stand as the tag. */
        fun printLazyTagged(tag: String?, t: Throwable?, provider: () -> String) =
            instance.printer.logDebugLazy(tag ?: instance.printer.findTag(true), provider, t)
    }
}
