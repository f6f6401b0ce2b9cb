/*
 * Provides null-tolerant emptiness checks, API date parsing and reformatting, and signed currency
 * formatting. formatDate and formatTime both go through parseDate and inherit its null on blank or
 * unparsable text.
 */
package com.dalteza.fusionapplication.utility

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs

/**
 * Text checks and the date and price formats of the API. API dates are wall-clock times
 * ("yyyy-MM-dd HH:mm:ss"), read as UTC so that AppUtils.convertToTimeZone can place them in the
 * session's own zone.
 */
object StringUtils {

    private const val API_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss"
    private const val DATE_FORMAT = "yyyy-MM-dd"
    private const val TIME_FORMAT = "HH:mm"

    @JvmStatic
    fun isNotEmpty(text: String?): Boolean = !text.isNullOrEmpty()

    @JvmStatic
    fun hasItems(items: Collection<*>?): Boolean = !items.isNullOrEmpty()

    @JvmStatic
    fun parseDate(date: String?): Date? {
        if (date.isNullOrBlank()) return null
        return try {
            // A new formatter is built per call because SimpleDateFormat keeps mutable state and
            // is not thread-safe. Text that does not match the pattern throws ParseException and
            // ends as null.
            utcFormat(API_DATE_FORMAT).parse(date.trim())
        } catch (e: ParseException) {
            null
        }
    }

    @JvmStatic
    fun formatDate(date: String?): String? = parseDate(date)?.let { utcFormat(DATE_FORMAT).format(it) }

    @JvmStatic
    fun formatTime(date: String?): String = parseDate(date)?.let { utcFormat(TIME_FORMAT).format(it) } ?: ""

    /**
     * The symbol goes before the amount and a minus sign before both: -5 with "£" gives "-£5".
     * Whole amounts drop their decimals unless [keepDecimals] is set: 12 gives "£12", or "£12.00"
     * with keepDecimals; 4.5 always gives "£4.50".
     */
    @JvmStatic
    @JvmOverloads
    fun formatPrice(price: Float, currencySymbol: String?, keepDecimals: Boolean = false): String {
        val amount = abs(price)
        val number = if (!keepDecimals && amount % 1f == 0f) {
            String.format(Locale.US, "%.0f", amount)
        } else {
            String.format(Locale.US, "%.2f", amount)
        }
        // The minus is dropped when the printed number is all zeros: -0.004 prints "0.00", which
        // has no digit from 1 to 9, so "£" gives "£0.00".
        val sign = if (price < 0f && number.any { it in '1'..'9' }) "-" else ""
        return sign + (currencySymbol ?: "") + number
    }

    /**
     * Locale.US keeps ASCII digits and a dot decimal separator whatever the device locale.
     */
    private fun utcFormat(pattern: String) = SimpleDateFormat(pattern, Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }
}
