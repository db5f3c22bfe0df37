/*
 * Contract for writing one log message chunk at a given priority and tag.
 */
package app.log.printer

interface Printer {
    fun print(priority: Int, tag: String, total: Int, index: Int, message: String, threadName: String, multiline: Boolean)
}
