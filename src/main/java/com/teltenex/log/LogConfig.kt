/*
 * What a LogPrinterFactory builds a printer from: the behavior (lowest level printed, and whether
 * entries go to disk), the prefix put before every tag, the longest tag, the longest piece handed
 * to logcat in one call, the frame layout (null prints plain text) and the class-name prefixes
 * that findTag passes over when it looks for the caller.
 */
package com.teltenex.log

data class LogConfig(
    val behavior: Logger.Behavior,
    val tagPrefix: String,
    val maxTagLength: Int,
    val maxMessageLength: Int,
    val format: LogFormat?,
    val ignoredCallers: List<String>,
)
