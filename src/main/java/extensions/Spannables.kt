/*
 * Holds small builders that wrap text in a single span covering all of it, such as a color, a
 * strike-through or an underline, plus helpers to start from and append to a Spannable. Every
 * helper returns new text instead of changing its input.
 */
package extensions

import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.UnderlineSpan

fun buildSpannable(block: () -> CharSequence): CharSequence = block()

/**
 * A null text becomes an empty builder.
 */
fun spannableOf(text: String?): Spannable = SpannableStringBuilder(text.orEmpty())

/**
 * Copies the receiver into a new builder before appending, so the receiver itself is left
 * unchanged.
 */
fun Spannable.concat(text: CharSequence): Spannable = SpannableStringBuilder(this).append(text)

fun withColor(color: Int, text: CharSequence): CharSequence = spanAll(text, ForegroundColorSpan(color))

/**
 * A null text becomes empty before it is struck through.
 */
fun strikeThrough(text: String?): CharSequence = spanAll(text.orEmpty(), StrikethroughSpan())

fun String.underlineText(): CharSequence = spanAll(this, UnderlineSpan())

/**
 * One span covers the whole text, from index 0 to its length.
 */
private fun spanAll(text: CharSequence, span: Any): CharSequence =
    SpannableString(text).apply { setSpan(span, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
