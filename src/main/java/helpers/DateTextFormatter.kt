/*
 * Turns a yyyy-MM-dd date string into display text, then appends an optional extra-dates phrase
 * and a time-zone label.
 */
package helpers

import com.dalteza.fusionapplication.common.base.ResourceWrapper
import com.dalteza.hosty.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/** A session's date line: "Fri 18 Dec 2026", then "+N more dates" and the time-zone label. */
object DateTextFormatter {
    fun format(rawDate: String, noExtaDatesCount: Int?, timeZone: String?): String {
        val date = try {
            SimpleDateFormat("yyyy-MM-dd", Locale.UK).parse(rawDate)
        } catch (e: ParseException) {
            // Unparseable input is not an error: rawDate is shown unchanged instead.
            null
        }
        var text = date?.let { SimpleDateFormat("EEE d MMM yyyy", Locale.UK).format(it) } ?: rawDate
        // A null, zero or negative count adds nothing. For example, "2026-12-18", 2 and "GMT" give
        // "Fri 18 Dec 2026", the more-dates text for 2, then " (GMT)".
        if (noExtaDatesCount != null && noExtaDatesCount > 0) {
            text += " " + ResourceWrapper.getInstance().getString(R.string.events_more_dates, noExtaDatesCount)
        }
        if (!timeZone.isNullOrEmpty()) text += " ($timeZone)"
        return text
    }
}
