/*
 * The menu action is built in code as a FrameLayout holding an icon, a text and a badge, added at
 * the end of the bar, with only one of icon or text visible at a time. Taps on it and on the back
 * arrow go through Runnables kept in fields, and the back arrow falls back to the nearest
 * enclosing Activity when none is set. The menu area starts hidden. setMenuIcon,
 * setMenuIconWithBadge and setMenuText show it, and clearMenuIcon hides it again.
 */
package com.dalteza.fusionapplication.customview

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.dalteza.hosty.R

/**
 * A screen's title bar: a back button whose default action is the activity's back press, the
 * title, and one menu action at the end (an icon, optionally with a count badge, or a text).
 */
class CbreToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : Toolbar(context, attrs) {

    /**
     * Null until set. Once set, the navigation click runs it in place of the activity's back
     * press.
     */
    private var backClickListener: Runnable? = null
    /**
     * Run when the menu area is tapped while enabled. While null, a tap does nothing.
     */
    private var menuClickListener: Runnable? = null

    /**
     * A 48dp square with the image centred and unscaled.
     */
    private val menuIcon = ImageView(context).apply {
        val size = dp(48)
        layoutParams = FrameLayout.LayoutParams(size, size)
        scaleType = ImageView.ScaleType.CENTER
    }
    private val menuText = TextView(context).apply {
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, dp(48))
        gravity = Gravity.CENTER_VERTICAL
        setTextColor(ContextCompat.getColor(context, R.color.views_toolbar_text))
        setPadding(dp(12), 0, dp(12), 0)
    }
    /**
     * An 18dp circle pinned to the top-end corner of the menu area, drawn over the icon.
     */
    private val badge = TextView(context).apply {
        layoutParams = FrameLayout.LayoutParams(dp(18), dp(18), Gravity.TOP or Gravity.END)
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        setTextColor(ContextCompat.getColor(context, R.color.views_toolbar_text))
        background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(ContextCompat.getColor(context, R.color.views_badge))
        }
    }
    private val menuView = FrameLayout(context).apply {
        addView(menuIcon)
        addView(menuText)
        addView(badge)
        // Ignored while setMenuIconEnabled(false) has disabled the menu area.
        setOnClickListener { if (isEnabled) menuClickListener?.run() }
    }

    init {
        setTitleTextColor(ContextCompat.getColor(context, R.color.views_toolbar_text))
        // Gravity.END places the menu area at the end edge, after the title.
        addView(menuView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END))
        // Starts hidden until a screen sets an icon or a text.
        clearMenuIcon()
        showBackButton()
        setNavigationOnClickListener {
            val listener = backClickListener
            // The field is read once into a local so the null check and the call see the same
            // listener. If no Activity is found either, the tap does nothing.
            if (listener != null) listener.run() else findActivity()?.onBackPressed()
        }
    }

    fun showBackButton() {
        // The AppCompat back arrow is tinted with the toolbar text colour so it matches the title.
        setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
        navigationIcon?.setTint(ContextCompat.getColor(context, R.color.views_toolbar_text))
        navigationContentDescription = context.getString(R.string.views_back)
    }

    /** Replaces the default back action. */
    fun setOnBackClickListener(listener: Runnable) {
        backClickListener = listener
    }

    fun setOnMenuClickListener(listener: Runnable) {
        menuClickListener = listener
    }

    fun setMenuIcon(@DrawableRes icon: Int) {
        // Shows the icon alone. The text and badge are hidden, so a badge set earlier disappears
        // until setMenuIconWithBadge runs again.
        menuIcon.setImageResource(icon)
        menuIcon.visibility = View.VISIBLE
        menuText.visibility = View.GONE
        badge.visibility = View.GONE
        menuView.visibility = View.VISIBLE
    }

    /** Shows [icon] with a badge counting [count] (hidden at 0); tapping runs [onClick]. */
    fun setMenuIconWithBadge(@DrawableRes icon: Int, count: Int, onClick: Runnable) {
        // setMenuIcon has just hidden the badge. It is shown again below only for a positive
        // count: 3 shows "3", while 0 or -1 keep it hidden.
        setMenuIcon(icon)
        badge.text = count.toString()
        badge.visibility = if (count > 0) View.VISIBLE else View.GONE
        // Also replaces any listener set through setOnMenuClickListener.
        menuClickListener = onClick
    }

    fun setMenuText(text: String) {
        // Text mode hides the icon and the badge. The icon's drawable is kept, only hidden.
        menuText.text = text
        menuText.visibility = View.VISIBLE
        menuIcon.visibility = View.GONE
        badge.visibility = View.GONE
        menuView.visibility = View.VISIBLE
    }

    fun clearMenuIcon() {
        // Hides the whole menu area, whatever it showed. The listener and any text stay, so a
        // later setMenuText brings the area back with the old listener.
        menuIcon.setImageDrawable(null)
        menuView.visibility = View.GONE
    }

    fun setMenuIconEnabled(enabled: Boolean) {
        menuView.isEnabled = enabled
    }

    fun setMenuIconColor(@ColorInt color: Int) {
        // Tints only the icon. The text and badge keep their colours.
        menuIcon.setColorFilter(color)
    }

    /**
     * Walks the chain of base contexts, because a view's context may wrap the Activity, for
     * example in a ContextThemeWrapper. Returns null when the chain ends without an Activity.
     */
    private fun findActivity(): Activity? {
        var current: Context? = context
        while (current is ContextWrapper) {
            if (current is Activity) return current
            current = current.baseContext
        }
        return null
    }

    /**
     * Converts dp to whole pixels by truncating: at density 2.625, 18dp gives 47.25 and so 47 px.
     */
    private fun dp(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()
}
