/*
 * Routes log entries to one current writer, which is a no-op until configure installs a file
 * writer under the app's cache directory. configure reads the application from AppHolder, so
 * AppHolder.init must run first.
 */
package app.log.file

import app.holder.AppHolder
import com.teltenex.log.LogConfig
import com.teltenex.log.Logger
import com.teltenex.log.printer.LogSink

object LogRouter : LogSink {

    var writer: LogWriter = NoOpLogWriter()

    fun configure(conf: LogConfig) {
        // Returns early and keeps the no-op writer when saving to disk is turned off.
        if (conf.behavior == Logger.Behavior.NONE || conf.behavior.behavior == 1) {
            Logger.log("app disable save log to disk.")
            return
        }
        AppHolder.getApplication()?.run {
            var rootDir = externalCacheDir
            //切换到内部的 cacheDir
            if (rootDir == null) {
                rootDir = cacheDir
            }

            rootDir?.absolutePath?.let { rootLogDir ->
                if (rootLogDir.isNotEmpty()) {
                    writer = FileLogWriter("$rootLogDir/logger/record")
                    Logger.instance.addSink(writer)
                }
            }

        }

    }

    fun write(level: Int, tag: String, msg: String): Boolean {
        return writer.write(level, tag, msg)
    }

}
