/*
 * Wraps one AppCompatEditText in a frame, set up once at construction from the multiLine flag, and
 * exposes its content as a plain String.
 */
package com.dalteza.fusionapplication.customview.formfields

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatEditText

/** A labelled text entry whose [text] is plain String. */
abstract class TextFormFieldView(context: Context, attrs: AttributeSet?, multiLine: Boolean) :
    FrameLayout(context, attrs) {

    private val editText = AppCompatEditText(context).apply {
        // The hint comes from android:hint on the inflating layout.
        val values = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.hint))
        hint = values.getText(0)
        values.recycle()
        if (multiLine) {
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            // The multi-line form starts three lines tall and can grow; the single-line form stays
            // at one line.
            minLines = 3
        } else {
            inputType = InputType.TYPE_CLASS_TEXT
            maxLines = 1
        }
    }

    init {
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * Reading never gives null, since empty content reads as ""; setting replaces the whole
     * content.
     */
    var text: String
        get() = editText.text?.toString() ?: ""
        set(value) = editText.setText(value)
}
