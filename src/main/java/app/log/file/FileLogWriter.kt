/*
 * Appends timestamped log entries to one file per day under the given directory. Each entry is
 * handed to LogExecutor.postRecord, as is the launch banner written on construction, so the file
 * work runs in that task rather than inside write. The file name is taken when an entry is queued,
 * so entries queued after midnight go to the new day's file.
 */
package app.log.file

import app.logger.impl.LogExecutor
import com.teltenex.log.Logger
import com.teltenex.log.logLazyTagged
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat

class FileLogWriter(private val logOutDir: String) : LogWriter {

    /**
     * Written after every entry, leaving a blank line between entries.
     */
    private val lineSeparator = "\n\n".toByteArray(Charsets.UTF_8)

    // 键为 android.util.Log 的优先级
    private val levelPrefixes by lazy {
        LinkedHashMap<Int, String>().apply {
            this[2] = "V/"
            this[3] = "D/"
            this[4] = "I/"
            this[5] = "W/"
            this[6] = "E/"
            this[7] = "A/"
        }
    }

    private val timeFormat by lazy {
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
    }

    private val dateFormat by lazy {
        SimpleDateFormat("yyyy-MM-dd")
    }

    init {
        val time = timeFormat.format(System.currentTimeMillis())
        val openBanner = "\n\n\n\n **************** launcher app at $time  **************** \n"
        writeToFile(
            logOutDir,
            createFileName(),
            openBanner,
        )
        logLazyTagged { "log write to dir: $logOutDir" }
    }

    override fun write(level: Int, tag: String, msg: String): Boolean {
        writeToFile(
            logOutDir,
            createFileName(),
            "${synchronized(timeFormat) { timeFormat.format(System.currentTimeMillis()) }} ${levelPrefixes[level]}$tag\n$msg",
        )
        // Returns true before the file write has happened, even if that write later fails.
        return true
    }

    private fun writeToFile(
        outDir: String,
        fileName: String,
        content: String,
    ) {
        LogExecutor.postRecord {
            try {
                val dir = File(outDir)
                if (!dir.exists()) {
                    dir.mkdirs()
                }

                val file = File("$outDir${File.separator}$fileName")
                if (!file.exists()) {
                    file.createNewFile()
                }
                FileOutputStream(file,true).use {
                    //给文件的写入再加一个换行符，让写入的文件更好看
                    it.write(content.toByteArray(Charsets.UTF_8))
                    it.write(lineSeparator)
                    it.flush()
                }
            } catch (e: Exception) {
                // Errors go to Logger instead of escaping the task.
                Logger.logError(e)
            }
        }
    }

    private fun createFileName(): String {
        return "${synchronized(dateFormat) { dateFormat.format(System.currentTimeMillis()) }}.log"
    }

    companion object

}
