/*
 * Adds JSON pretty-printing to the framed printer when format.formatJson is set. The companion
 * checks whether text is, or contains, JSON that org.json can parse. formatJson walks valid JSON
 * character by character, adding line breaks, the line header and depth-based indents. print
 * pretty-prints either the whole message or the span from its first opening bracket to the last
 * matching closer, keeping the surrounding text.
 */
package app.log.printer

import android.util.Log.println
import com.teltenex.log.LogFormat
import org.json.JSONArray
import org.json.JSONObject

open class JsonPrinter(format: LogFormat) : FormatPrinter(format) {

    companion object {
        /**
         * Returns true if the whole string parses. Otherwise it checks only the span from the
         * earlier of the first '{' or '[' to the first matching closing character after it. For
         * example, x [1,2] y yields the span [1,2], which is valid, so the result is true.
         */
        fun isJsonLike(string: String?): Boolean {
            if (string.isNullOrEmpty()) return false
            if (isValidJson(string)) return true
            var jsonHelperTempStr: String? = null
            val jsonPObjIndex = string.indexOf("{")
            val jsonPArrIndex = string.indexOf("[")
            if (jsonPObjIndex != -1 && jsonPArrIndex != -1) {
                if (jsonPObjIndex < jsonPArrIndex) {
                    val end = string.indexOf("}", jsonPObjIndex)
                    if (end != -1) jsonHelperTempStr = string.substring(jsonPObjIndex, end + 1)
                } else {
                    val end = string.indexOf("]", jsonPArrIndex)
                    if (end != -1) jsonHelperTempStr = string.substring(jsonPArrIndex, end + 1)
                }
            } else if (jsonPObjIndex != -1) {
                val end = string.indexOf("}", jsonPObjIndex)
                if (end != -1) {
                    jsonHelperTempStr = string.substring(jsonPObjIndex, end + 1)
                }
            } else if (jsonPArrIndex != -1) {
                val end = string.indexOf("]", jsonPArrIndex)
                if (end != -1) {
                    jsonHelperTempStr = string.substring(jsonPArrIndex, end + 1)
                }
            }
            return isValidJson(jsonHelperTempStr)
        }

        /**
         * Null or blank input is false. Otherwise the text is trimmed of characters up to space
         * and parsed only if it starts and ends with a matching bracket pair. So " [1,2] " parses
         * as an array, while {a is rejected without parsing.
         */
        fun isValidJson(string: String?): Boolean {
            if (string.isNullOrBlank()) return false
            val trimmed = string.trim { it <= ' ' }
            return try {
                when {
                    trimmed.startsWith("[") && trimmed.endsWith("]") -> {
                        JSONArray(trimmed)
                        true
                    }
                    trimmed.startsWith("{") && trimmed.endsWith("}") -> {
                        JSONObject(trimmed)
                        true
                    }
                    else -> false
                }
            } catch (e: Exception) {
                false
            }
        }
    }

    /**
     * Four spaces per level: count 2 gives eight spaces, and zero or negative gives an empty
     * string.
     */
    private fun indent(count: Int): String {
        return StringBuilder().apply {
            for (i in 0 until count) append(" ".repeat(4))
        }.toString()
    }

    /**
     * Invalid input, including an empty string, comes back unchanged. level holds the nesting
     * depth and pre the previous character. Other characters, whitespace included, are copied
     * through. Example: {"a":1} becomes {, newLine and header, four spaces plus "a":1, then
     * newLine, header and }.
     */
    private fun formatJson(json: String): String {
        if (!isValidJson(json)) return json
        val jsonTrimmed = json.trim { it <= ' ' }
        val buffer = StringBuilder()
        var pre = ' '
        var curr: Char
        var level = 0

        //解析每个字符串，并进行格式化
        for (element in jsonTrimmed) {
            curr = element
            // A level above zero means something was already appended, so reading the last buffer
            // character never hits an empty buffer.
            if (level > 0 && '\n' == buffer[buffer.length - 1]) {
                buffer.append(indent(level))
            }
            //遇到左括号{ 或 左中括号[
            when (curr) {
                '{', '[' -> {
                    // After a comma, the comma branch has already written the indent, so it is not
                    // added twice.
                    if (pre != ',') {
                        buffer.append(indent(level))
                    }
                    buffer.append(curr).append(format.newLine).append(format.formatLineHeader)
                    level++
                }
                ',' -> {
                    buffer.append(curr).append(format.newLine).append(format.formatLineHeader).append(indent(level)) //遇到，表示需要另起一行了
                }
                '}', ']' -> {
                    // Decrementing first puts the closing bracket at its opener's indent.
                    level--        //遇到右大括号时，所处层级减1
                    buffer.append(format.newLine).append(format.formatLineHeader).append(indent(level)).append(curr)
                }
                else -> {
                    // The first value after an opening bracket needs the indent of the new level.
                    if (pre == '[' || pre == '{') buffer.append(indent(level))   //遇到除了{[,}]几种符号外的其它字符，如果是数字或字符串，直接输出
                    buffer.append(curr)
                }
            }
            pre = curr
        }
        return buffer.toString()
    }


    override fun print(
        priority: Int,
        tag: String,
        total: Int,
        index: Int,
        message: String,
        threadName: String,
        multiline: Boolean
    ) {
        // Without formatJson this behaves exactly like FormatPrinter, chunk framing included.
        if (!format.formatJson) {
            super.print(priority, tag, total, index, message, threadName, multiline)
            return
        }
        val isJson = isValidJson(message)
        val formatMsg = StringBuilder()
        if (isJson) {
            formatMsg.append(formatJson(message))
        } else {
            // For mixed text the span starts at the earlier of the first '{' or '[' and ends after
            // the last matching closer. For example, resp: {"a":1} ok gives preMsg "resp: ",
            // jsonStr {"a":1} and backMsg " ok", which is trimmed later.
            val firstJsonOIndex = message.indexOf("{")
            val firstJsonAIndex = message.indexOf("[")
            var jsonStr: String
            var preMsg = ""
            var backMsg = ""
            when {
                firstJsonOIndex != -1 && firstJsonAIndex != -1 -> {
                    if (firstJsonOIndex < firstJsonAIndex) {//对象在前
                        // lastIndexOf gives an inclusive position, so one is added to make the
                        // exclusive substring end. No closer after the opener (-1, or a last closer
                        // before it) leaves jsonStr empty and preMsg and backMsg empty too.
                        val lastIndex = message.lastIndexOf("}").let { if (it == -1) it else it + 1 }
                        if (lastIndex <= firstJsonOIndex) {
                            jsonStr = ""
                        } else {
                            preMsg = message.substring(0, firstJsonOIndex)
                            jsonStr = message.substring(firstJsonOIndex, lastIndex)
                            backMsg = message.substring(lastIndex)
                        }
                    } else {//数组在前
                        val lastIndex = message.lastIndexOf("]").let { if (it == -1) it else it + 1 }
                        if (lastIndex <= firstJsonAIndex) {
                            jsonStr = ""
                        } else {
                            preMsg = message.substring(0, firstJsonAIndex)
                            jsonStr = message.substring(firstJsonAIndex, lastIndex)
                            backMsg = message.substring(lastIndex)
                        }

                    }
                }
                firstJsonOIndex != -1 -> {
                    val lastIndex = message.lastIndexOf("}").let { if (it == -1) it else it + 1 }
                    if (lastIndex <= firstJsonOIndex) {
                        jsonStr = ""
                    } else {
                        preMsg = message.substring(0, firstJsonOIndex)
                        jsonStr = message.substring(firstJsonOIndex, lastIndex)
                        backMsg = message.substring(lastIndex)
                    }
                }
                firstJsonAIndex != -1 -> {
                    val lastIndex = message.lastIndexOf("]").let { if (it == -1) it else it + 1 }
                    if (lastIndex <= firstJsonAIndex) {
                        jsonStr = ""
                    } else {
                        preMsg = message.substring(0, firstJsonAIndex)
                        jsonStr = message.substring(firstJsonAIndex, lastIndex)
                        backMsg = message.substring(lastIndex)
                    }
                }
                else -> jsonStr = ""
            }
            // An invalid jsonStr passes through formatJson unchanged.
            if (preMsg.isNotEmpty()) formatMsg.append("$preMsg${format.newLine}${format.formatLineHeader}")
            formatMsg.append(formatJson(jsonStr))
            if (backMsg.isNotEmpty()) formatMsg.append("\n${format.formatLineHeader}${backMsg.trim()}")
        }
        // The block is written in one call regardless of index and total. It shows the thread, the
        // original message and then the formatted text between dividers.
        println(
            priority, tag, """ ${format.newLine}${format.firstFormatLineHeader}${format.dividerLine}${format.newLine}${format.formatLineHeader}${"Thread:$threadName"}${format.newLine}${format.formatLineHeader}${format.dividerLine}${format.newLine}${format.formatLineHeader}${message}${format.newLine}${format.formatLineHeader}${format.dividerLine}${format.newLine}${format.formatLineHeader}${formatMsg}${format.newLine}${format.lastFormatLineHeader}${format.dividerLine}${format.newLine}${format.newLine} """
        )
    }


}
