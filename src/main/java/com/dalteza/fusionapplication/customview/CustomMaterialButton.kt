/*
 * Shows its text as written and repaints itself for a ButtonStyle: setStyle chooses the fill, text
 * and border colours from resources, and paint applies them as tint lists and a stroke. The two
 * toggle styles reuse the filled and outline colours, so switching a toggle means calling setStyle
 * again.
 */
package com.dalteza.fusionapplication.customview

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.dalteza.hosty.R
import com.google.android.material.button.MaterialButton

class CustomMaterialButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    MaterialButton(context, attrs) {

    init {
        isAllCaps = false
    }

    /** Filled styles have a coloured fill and white text; the outline style is white with a coloured border and text. */
    fun setStyle(style: ButtonStyle) {
        val fill = ContextCompat.getColor(context, R.color.views_button_fill)
        val textColor = ContextCompat.getColor(context, R.color.views_button_text)
        when (style) {
            // TOGGLE_FILLED paints exactly like FILLED.
            ButtonStyle.FILLED, ButtonStyle.TOGGLE_FILLED -> paint(fill, textColor, fill)
            ButtonStyle.DESTRUCTIVE -> {
                val red = ContextCompat.getColor(context, R.color.views_button_destructive)
                paint(red, textColor, red)
            }
            ButtonStyle.TOGGLE_OUTLINE -> paint(Color.WHITE, fill, fill)
        }
    }

    /**
     * Every style gets a stroke of at least 1 px. Density 2.625 truncates to 2 px, and density
     * 0.75 truncates to 0 and is raised to 1.
     */
    private fun paint(fill: Int, text: Int, stroke: Int) {
        backgroundTintList = ColorStateList.valueOf(fill)
        setTextColor(text)
        strokeColor = ColorStateList.valueOf(stroke)
        strokeWidth = resources.displayMetrics.density.toInt().coerceAtLeast(1)
    }
}
