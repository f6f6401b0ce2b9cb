/*
 * Builds a tappable warning strip: a horizontal bar with the warning background and padding,
 * holding one full-width label. The label's text comes from the layout until setLabel replaces it,
 * and a tap anywhere on the bar runs the action last given to setOnPositiveClick.
 */
package com.dalteza.fusionapplication.customview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dalteza.hosty.R

/**
 * A warning with its text (the layout's android:text until setLabel) and a positive action (e.g.
 * open settings): tapping the label runs the action.
 */
class WarningLabelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val labelView = TextView(context).apply {
        setTextColor(ContextCompat.getColor(context, R.color.views_warning_text))
        // Reads android:text from the inflating attributes; recycle hands the TypedArray back, so
        // it has to come after the read.
        val values = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        text = values.getText(0)
        values.recycle()
    }
    private var positiveClick: Runnable? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundColor(ContextCompat.getColor(context, R.color.views_warning_background))
        val padding = resources.getDimensionPixelSize(R.dimen.views_spacing)
        setPadding(padding * 2, padding, padding * 2, padding)
        addView(labelView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // The listener sits on the whole bar, not the label; until an action is set, a tap does
        // nothing.
        setOnClickListener { positiveClick?.run() }
    }

    fun setLabel(label: CharSequence?) {
        labelView.text = label
    }

    fun setOnPositiveClick(action: Runnable) {
        positiveClick = action
    }
}
