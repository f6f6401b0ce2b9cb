/*
 * Builds a centred vertical column in code: icon, title, subtitle and a filled button, padded by
 * twice the shared spacing. setState replaces all of them in one call, hiding the icon and the
 * button when they have nothing to show.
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

/**
 * What a list shows when it has nothing: an icon, a title (the layout's android:text until
 * setState), a subtitle and an optional button.
 */
class EmptyStateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val iconView = ImageView(context)
    private val titleView = TextView(context).apply {
        gravity = Gravity.CENTER
        textSize = 18f
        // Reads only android:text from the layout attributes, and recycles the TypedArray at once
        // as TypedArray requires.
        val values = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        text = values.getText(0)
        values.recycle()
    }
    private val subtitleView = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(ContextCompat.getColor(context, R.color.views_subtle_text))
    }
    /**
     * Hidden until setState gets both a label and an action.
     */
    private val button = CustomMaterialButton(context).apply { setStyle(ButtonStyle.FILLED) }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        // For example, a spacing of 8 px gives 16 px of padding on each side.
        val padding = resources.getDimensionPixelSize(R.dimen.views_spacing) * 2
        setPadding(padding, padding, padding, padding)
        listOf(iconView, titleView, subtitleView, button).forEach {
            addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }
        button.visibility = View.GONE
    }

    fun setState(
        icon: Drawable?,
        title: String?,
        subtitle: String?,
        buttonText: String?,
        hasShadow: Boolean = false,
        onClick: (() -> Unit)? = null
    ) {
        iconView.setImageDrawable(icon)
        // A null icon hides the image view entirely, so the title moves up into its space.
        iconView.visibility = if (icon == null) View.GONE else View.VISIBLE
        // A null title or subtitle clears the text, but the text views stay visible.
        titleView.text = title
        subtitleView.text = subtitle
        button.text = buttonText
        // The button needs both a label and an action: text without onClick, or onClick without
        // text, leaves it hidden.
        button.visibility = if (buttonText == null || onClick == null) View.GONE else View.VISIBLE
        // Set even while the button is hidden, replacing the previous state's action.
        button.setOnClickListener { onClick?.invoke() }
        // The shadow's elevation is half the spacing dimension, so 8 px of spacing gives 4 px.
        elevation = if (hasShadow) resources.getDimension(R.dimen.views_spacing) / 2 else 0f
    }
}
