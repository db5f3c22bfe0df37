/*
 * Frames log text in a box built from a LogFormat's divider and header strings and writes it with
 * android.util.Log.println. Chunks of one message must arrive in index order: chunk 0 opens the
 * box, and the last chunk closes it.
 */
package app.log.printer

import android.util.Log.println
import com.teltenex.log.LogFormat

open class FormatPrinter(val format: LogFormat) : Printer {
    override fun print(
        priority: Int,
        tag: String,
        total: Int,
        index: Int,
        message: String,
        threadName: String,
        multiline: Boolean
    ) {
        with(format) {
            // In multiline mode formatLineHeader follows every newLine, so each line keeps the
            // prefix.
            val formatMsg = if (multiline) "$newLine$formatLineHeader${
                message.replace(newLine, "$newLine$formatLineHeader")
            }" else "$newLine$formatLineHeader$message"
            when {
                index == 0 && total == 1 -> println(
                    priority, tag, """ $newLine$firstFormatLineHeader${dividerLine}$newLine$formatLineHeader${"Thread: $threadName"}$newLine$formatLineHeader${dividerLine}$formatMsg$newLine$lastFormatLineHeader${dividerLine}$newLine$newLine """
                )
                index == 0 && total > 1 -> println(
                    priority, tag, """ $newLine$firstFormatLineHeader${dividerLine}$newLine$formatLineHeader${"Thread: $threadName"}$newLine$formatLineHeader${dividerLine}$formatMsg"""
                )
                // Later chunks use an empty tag. With total 1, the first branch has already
                // matched.
                index == total - 1 -> println(
                    priority, "", """ $formatMsg$newLine$lastFormatLineHeader${dividerLine}$newLine$newLine """
                )
                else -> println(priority, "", " $formatMsg")
            }
        }
    }
}
