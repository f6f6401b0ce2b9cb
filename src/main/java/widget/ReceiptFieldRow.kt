/*
 * Builds one horizontal row in code. A title text view takes the remaining width, and a value text
 * view is sized to its content and aligned to the end.
 */
package widget

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dalteza.hosty.R

/** One custom-field line of a receipt: the field's title at the start, its value at the end. */
class ReceiptFieldRow(context: Context) : LinearLayout(context) {
    private val titleView = TextView(context).apply { setTextColor(ContextCompat.getColor(context, R.color.header_second)) }
    private val valueView = TextView(context).apply {
        setTextColor(ContextCompat.getColor(context, R.color.text_color))
        gravity = Gravity.END
    }

    init {
        orientation = HORIZONTAL
        // Zero width with weight 1 lets the title fill whatever the value leaves, which pushes the
        // value to the end of the row.
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(valueView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setField(title: String?, value: String?) {
        titleView.text = title
        // Null arguments show as empty text.
        valueView.text = value
    }
}
