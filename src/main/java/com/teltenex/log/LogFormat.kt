/*
 * The frame the printers draw around a message: whether framing is on at all, whether JSON is
 * pretty-printed, and the line break, line headers and divider the frame is made of.
 */
package com.teltenex.log

class LogFormat(
    val enable: Boolean = true,
    val formatJson: Boolean = true,
    val newLine: String = "\n",
    val formatLineHeader: String = "│ ",
    val firstFormatLineHeader: String = "┌",
    val lastFormatLineHeader: String = "└",
    val dividerLine: String = "─".repeat(100),
)
