/*
 * Unit tests for the string and time helpers. They cover price formatting with and without forced
 * decimals, parsing of the API's date-time text into date and time parts, and placing a session's
 * wall-clock time in a named or default time zone.
 */
package com.dalteza.fusionapplication.utility

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.util.TimeZone

class StringUtilsTest {

    @Test
    fun formatPriceKeepsDecimalsOnlyWhenAskedOrNeeded() {
        // Whole amounts drop their decimals unless forced, 4.5 keeps two decimals, and a negative
        // sign goes before the symbol.
        assertEquals("£12", StringUtils.formatPrice(12f, "£"))
        assertEquals("£12.00", StringUtils.formatPrice(12f, "£", true))
        assertEquals("£4.50", StringUtils.formatPrice(4.5f, "£"))
        assertEquals("-£5.00", StringUtils.formatPrice(-5f, "£", true))
        // -0.001 rounds to zero and shows no minus sign, and a null symbol gives the bare number.
        assertEquals("0.00", StringUtils.formatPrice(-0.001f, null, true))
    }

    @Test
    fun apiDatesParseToDateAndTimeTextOrNothing() {
        assertEquals("2026-03-01", StringUtils.formatDate("2026-03-01 18:30:00"))
        assertEquals("18:30", StringUtils.formatTime("2026-03-01 18:30:00"))
        // Text in any other layout gives null rather than a guessed date.
        assertNull(StringUtils.parseDate("01/03/2026"))
        assertNull(StringUtils.formatDate(null))
        // formatTime gives an empty string for text that cannot be parsed, while formatDate gives
        // null for null.
        assertEquals("", StringUtils.formatTime("soon"))
    }

    @Test
    fun sessionTimesArePlacedInTheSessionZone() {
        val wallClock = StringUtils.parseDate("2026-07-01 09:00:00")!!.time
        // 09:00 in New York (UTC-4 in July) is 13:00 UTC.
        assertEquals(wallClock + 4 * 3_600_000L, AppUtils.convertToTimeZone(wallClock, "America/New_York"))
        val previous = TimeZone.getDefault()
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"))
            // A null zone falls back to the JVM default, set here to Tokyo (UTC+9, no daylight
            // saving), so the result is 9 hours earlier.
            assertEquals(wallClock - 9 * 3_600_000L, AppUtils.convertToTimeZone(wallClock, null))
        } finally {
            // The default zone is restored so that later tests run under the zone they started
            // with.
            TimeZone.setDefault(previous)
        }
    }
}
