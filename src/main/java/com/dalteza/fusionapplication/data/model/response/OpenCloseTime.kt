/*
 * Opening hours, parsed as HH:mm and reformatted with the building's time pattern into one "open -
 * close" string.
 */
package com.dalteza.fusionapplication.data.model.response

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Locale

/** open and close are "HH:mm". */
class OpenCloseTime(val open: String?, val close: String?, private val allDay: Boolean) : Serializable {
    fun isOpenAllDay(): Boolean = allDay

    fun formatHours(dateFormats: DateFormats?): String {
        val input = SimpleDateFormat("HH:mm", Locale.US)
        val output = SimpleDateFormat(dateFormats?.time ?: "HH:mm", Locale.getDefault())
        // Null becomes "" and unparseable text passes through unchanged, so open null and close
        // "late" give " - late".
        fun format(time: String?) = time?.let { runCatching { output.format(input.parse(it)!!) }.getOrDefault(it) } ?: ""
        return "${format(open)} - ${format(close)}"
    }
}
