/*
 * Replaces the theme's button background with a GradientDrawable filled with the button colour and
 * rounded by the shared corner radius.
 */
package com.dalteza.fusionapplication.customview

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import com.dalteza.hosty.R

/**
 * A button drawn on a plain rounded shape, so that UiUtils.setButtonBackground can repaint its
 * fill, border and corners.
 */
class CustomButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatButton(context, attrs) {

    init {
        background = GradientDrawable().apply {
            setColor(ContextCompat.getColor(context, R.color.views_button_fill))
            cornerRadius = resources.getDimension(R.dimen.views_corner_radius)
        }
        // Shows the label as written instead of upper-casing it.
        isAllCaps = false
    }
}
