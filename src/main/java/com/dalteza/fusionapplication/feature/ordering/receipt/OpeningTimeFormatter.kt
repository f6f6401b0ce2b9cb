/*
 * Builds opening-hours text by walking DayOfWeek from Monday to Sunday and looking each day up in
 * the map.
 */
package com.dalteza.fusionapplication.feature.ordering.receipt

import android.content.Context
import com.dalteza.fusionapplication.data.model.response.DateFormats
import com.dalteza.fusionapplication.data.model.response.OpenCloseTime
import com.dalteza.hosty.R
import org.threeten.bp.DayOfWeek
import org.threeten.bp.format.TextStyle
import java.util.Locale

/** A vendor's weekly opening hours as text, one "Day: hours" line per day it opens, Monday first. */
object OpeningTimeFormatter {
    fun formatOpeningTimes(context: Context, openingTimes: Map<String, OpenCloseTime>, dateFormats: DateFormats?): String =
        DayOfWeek.values().mapNotNull { day ->
            openingTimes[day.toString().lowercase(Locale.ROOT)]?.let { hours ->
                val time = if (hours.isOpenAllDay()) context.getString(R.string.open_twenty_four_hours) else hours.formatHours(dateFormats)
                // The day's label is its full name in the device's default locale, even though the
                // lookup key is always English.
                context.getString(R.string.ordering_opening_time, day.getDisplayName(TextStyle.FULL, Locale.getDefault()), time)
            }
        }.joinToString("\n")
}
