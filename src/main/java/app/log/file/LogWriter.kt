/*
 * Declares a log sink whose write reports whether it handled the entry.
 */
package app.log.file

import com.teltenex.log.printer.LogSink

/**
 * 日志写入接口，返回是否处理了该条日志
 */
interface LogWriter : LogSink {

    fun write(level: Int, tag: String, msg: String): Boolean

}
