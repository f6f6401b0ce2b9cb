/*
 * Forces vertical orientation after the layout attributes are applied, so rows added by callers
 * always stack from top to bottom.
 */
package com.dalteza.fusionapplication.customview.customfields.spaces

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** Stacks a booking's custom-field answer rows vertically. */
class CustomFieldResponseContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }
}
