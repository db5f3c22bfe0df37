/*
 * Chooses and caches printers: a null or disabled LogFormat gets the plain printer, multiline
 * requests get the JSON printer, and all others get the framed printer. Each kind is created once
 * and stored under its class name in a lazily built map. So the first LogFormat passed for a kind
 * stays bound to it, and later calls with a different format get the cached instance.
 */
package app.log.printer

import com.teltenex.log.LogFormat

object PrinterFactory {

    fun getPrinter(format: LogFormat?, multiline: Boolean): Printer {
        format ?: return getNormalPrinter() //format 为空使用默认的 printer
        if (!format.enable) return getNormalPrinter()   //format 不可用时使用默认 printer
        return if (multiline) {
            getJsonPrinter(format)
        } else {
            getFormatPrinter(format)
        }
    }

    @Synchronized
    fun getJsonPrinter(format: LogFormat): Printer {
        return when (val printer = getPrinterMap()[JsonPrinter::class.java.name]) {
            null -> {
                JsonPrinter(format).also {
                    getPrinterMap()[JsonPrinter::class.java.name] = it
                }
            }
            else -> printer
        }
    }

    @Synchronized
    fun getFormatPrinter(format: LogFormat): Printer {
        return when (val printer = getPrinterMap()[FormatPrinter::class.java.name]) {
            null -> {
                FormatPrinter(format).also {
                    getPrinterMap()[FormatPrinter::class.java.name] = it
                }
            }
            else -> printer
        }
    }

    @Synchronized
    fun getNormalPrinter(): Printer {
        return when (val printer = getPrinterMap()[NormalPrinter::class.java.name]) {
            null -> {
                NormalPrinter().also {
                    getPrinterMap()[NormalPrinter::class.java.name] = it
                }
            }
            else -> printer
        }
    }

    /**
     * Keys are fully qualified class names, one entry per printer kind.
     */
    private val printerMapHolder by lazy { mutableMapOf<String, Printer>() }

    private fun getPrinterMap() = printerMapHolder

}
