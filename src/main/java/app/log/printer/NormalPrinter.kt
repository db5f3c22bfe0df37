/*
 * Writes the message unchanged through android.util.Log.println with the given priority and tag,
 * ignoring chunk position, thread and formatting.
 */
package app.log.printer

import android.util.Log.println
import com.teltenex.log.LogFormat

class NormalPrinter : JsonPrinter(LogFormat(false)) {
    override fun print(
        priority: Int,
        tag: String,
        total: Int,
        index: Int,
        message: String,
        threadName: String,
        multiline: Boolean
    ) {
        println(priority, tag, message)
    }
}
