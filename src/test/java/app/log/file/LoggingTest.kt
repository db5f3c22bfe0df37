/*
 * Checks Logger in a Robolectric process: before each test AutoInjectProvider is set up as a
 * device does at start, then each test applies a LogConfig with Logger.setConfigs and logs with
 * Logger.e. One test waits up to 5 seconds for the entry to reach the day's file under the
 * application's cache. The other reads ShadowLog to see that behavior NONE prints nothing and
 * V_ALL prints at error level under the tag made of the prefix and the class name.
 */
package app.log.file

import android.app.Application
import android.util.Log
import app.holder.AppHolder
import com.teltenex.log.LogConfig
import com.teltenex.log.LogFormat
import com.teltenex.log.Logger
import com.teltenex.log.inject.AutoInjectProvider
import org.junit.Before
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class LoggingTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    /** The host creates the manifest's provider, as a device does at process start. */
    @Before
    fun startProcess() {
        Robolectric.setupContentProvider(AutoInjectProvider::class.java)
    }

    /**
     * Only the behavior differs between configs; the asserts show the prefix "Test>>> " joined to
     * the calling class's name as the tag.
     */
    private fun config(behavior: Logger.Behavior) =
        LogConfig(behavior, "Test>>> ", 84, 3000, LogFormat(), ArrayList())

    @Test
    fun entryLandsInTheDailyFile() {
        Logger.setConfigs(app, config(Logger.Behavior.V_ALL))
        Logger.e("daily file entry")

        // the directory LogRouter chose: the cache of the application the provider handed over
        val root = AppHolder.getApplication().let { it.externalCacheDir ?: it.cacheDir }
        // The file is named by today's date as yyyy-MM-dd under logger/record.
        val file = File(root, "logger/record/${SimpleDateFormat("yyyy-MM-dd").format(Date())}.log")
        val deadline = System.currentTimeMillis() + 5000
        // Polls every 50 ms until the file holds the text or 5 seconds pass; the assert below then
        // reads the file once more.
        while (!(file.exists() && file.readText().contains("daily file entry")) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
        }
        // The entry is a header ending in E/ and the tag, then the message on its own line, then a
        // blank line.
        assertTrue(file.readText().contains(" E/Test>>> LoggingTest\ndaily file entry\n\n"))
    }

    @Test
    fun behaviorLevelPicksThePrinter() {
        Logger.setConfigs(app, config(Logger.Behavior.NONE))
        Logger.e("muted entry")
        assertTrue(ShadowLog.getLogs().none { it.msg.contains("muted entry") })

        Logger.setConfigs(app, config(Logger.Behavior.V_ALL))
        Logger.e("printed entry")
        assertTrue(ShadowLog.getLogsForTag("Test>>> LoggingTest").any { it.type == Log.ERROR && it.msg.contains("printed entry") })
    }
}
