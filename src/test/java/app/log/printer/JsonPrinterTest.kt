/*
 * Checks JsonPrinter's framed output through ShadowLog, its static isJsonLike test, and which
 * printer PrinterFactory picks. A message with JSON inside is printed in a box with a Thread line.
 * The JSON is indented by four spaces, and the text before and after it goes on lines of its own.
 * Text whose closers come before the first opener is printed unchanged.
 */
package app.log.printer

import android.util.Log
import com.teltenex.log.LogFormat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class JsonPrinterTest {

    @Test
    fun jsonInsideTextIsPrettyPrintedInsideTheFrame() {
        JsonPrinter(LogFormat()).print(Log.DEBUG, "T", 1, 0, "resp: {\"a\":1,\"b\":2} ok", "main", true)

        val msg = ShadowLog.getLogsForTag("T").single().msg
        assertTrue(msg.startsWith(" \n┌─"))
        assertTrue(msg.contains("\n│ Thread:main\n"))
        assertTrue(msg.contains("\n│ resp: \n│ {\n│     \"a\":1,\n│     \"b\":2\n│ }\n│ ok\n└─"))
    }

    @Test
    fun onlyTextHoldingValidJsonIsJsonLike() {
        assertTrue(JsonPrinter.isJsonLike("list [1,2] done"))
        assertFalse(JsonPrinter.isJsonLike("broken {\"a\": } here"))
        assertFalse(JsonPrinter.isJsonLike("plain words"))
        // With true as the second argument, a default LogFormat yields JsonPrinter and
        // LogFormat(false) yields NormalPrinter.
        assertEquals(JsonPrinter::class.java, PrinterFactory.getPrinter(LogFormat(), true).javaClass)
        assertEquals(NormalPrinter::class.java, PrinterFactory.getPrinter(LogFormat(false), true).javaClass)
    }

    @Test
    fun aCloserBeforeTheFirstOpenerIsPrintedAsText() {
        // True because the later {"a":1} is valid JSON, even though an unmatched closer comes
        // first.
        assertTrue(JsonPrinter.isJsonLike("done} next {\"a\":1}"))

        JsonPrinter(LogFormat()).print(Log.DEBUG, "T", 2, 1, "\"c\":3}] tail {\"d", "main", true)

        // The stray closers and the unclosed trailing opener leave the line as written inside the
        // frame.
        assertTrue(ShadowLog.getLogsForTag("T").single().msg.contains("\n│ \"c\":3}] tail {\"d\n"))
    }
}
