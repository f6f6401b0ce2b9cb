/*
 * Builds bold ranges and joins styled texts into a single SpannableString.
 */
package extensions

import android.graphics.Typeface
import android.text.Spanned
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.StyleSpan

object SpannableTextUtils {

    /** Bolds [length] characters of [text] from [start]; a range outside the text is left plain. */
    fun applySpan(text: CharSequence, start: Int, length: Int): SpannableString {
        val spannable = SpannableString(text)
        // For "Total 10" with start 6 and length 2, the "10" is bolded; start 6 with length 3
        // would end past the 8 characters, so the text is left plain.
        if (start >= 0 && length > 0 && start + length <= text.length) {
            spannable.setSpan(
                StyleSpan(Typeface.BOLD), start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannable
    }

    /** Joins the texts, keeping their spans. */
    fun concat(vararg texts: CharSequence): SpannableString = SpannableString(TextUtils.concat(*texts))
}
