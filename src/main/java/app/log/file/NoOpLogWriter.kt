/*
 * Writer that discards every entry and always reports it as unhandled.
 */
package app.log.file

class NoOpLogWriter : LogWriter {

    override fun write(level: Int, tag: String, msg: String): Boolean {
        return false
    }

}
