/*
 * Lays out an icon, a title and an action text in one horizontal row, with the title taking the
 * leftover width. setHeader sets all three at once and hides the icon or the action when it has
 * nothing to show.
 */
package com.dalteza.fusionapplication.customview

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dalteza.hosty.R

/** A row with an optional icon, a title and an optional tappable action text at the end. */
class HeaderWithIconView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val iconView = ImageView(context)
    private val titleView = TextView(context)
    private val actionView = TextView(context).apply {
        setTextColor(ContextCompat.getColor(context, R.color.views_button_fill))
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(iconView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // A width of 0 with weight 1 lets the title fill whatever space the icon and the action
        // leave.
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(actionView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        iconView.visibility = View.GONE
        actionView.visibility = View.GONE
    }

    fun setHeader(title: String?, icon: Drawable?, actionText: String?, onAction: Runnable) {
        titleView.text = title
        iconView.setImageDrawable(icon)
        iconView.visibility = if (icon == null) View.GONE else View.VISIBLE
        actionView.text = actionText
        // Unlike the icon check, an empty string hides the action here, not only null.
        actionView.visibility = if (actionText.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Attached whether or not the action shows. A GONE view receives no taps.
        actionView.setOnClickListener { onAction.run() }
    }
}
