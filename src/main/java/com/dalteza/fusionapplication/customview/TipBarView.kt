/*
 * A text view that takes its background, text colour and padding from the tip's type. DEFAULT is
 * the only type.
 */
package com.dalteza.fusionapplication.customview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.dalteza.hosty.R

/** A tip shown as a bar of text; its look follows the tip's type. */
class TipBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    object Tip {
        enum class Type { DEFAULT }
    }

    fun setStyle(type: Tip.Type) {
        when (type) {
            Tip.Type.DEFAULT -> {
                setBackgroundColor(ContextCompat.getColor(context, R.color.views_tip_background))
                setTextColor(ContextCompat.getColor(context, R.color.views_subtle_text))
                val padding = resources.getDimensionPixelSize(R.dimen.views_spacing)
                // The side padding is double the vertical padding: a spacing of 8 px gives 16 px
                // at the sides and 8 px at the top and bottom.
                setPadding(padding * 2, padding, padding * 2, padding)
            }
        }
    }
}
