/*
 * Shows one policy's text above a checkbox labelled with its title, and stays hidden until bind is
 * called. The error colour is decided once per bind; any tick or untick resets it and calls
 * onChange so the screen can check again. isAccepted reads the box directly.
 */
package com.dalteza.fusionapplication.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dalteza.fusionapplication.data.policy.Policy
import com.dalteza.hosty.R

/** A policy to accept at checkout: its text and an acceptance box; a mandatory one left unticked is flagged. */
class TermsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val content = TextView(context)
    private val acceptBox = CheckBox(context)

    init {
        orientation = VERTICAL
        addView(content)
        addView(acceptBox)
        visibility = GONE
    }

    /** [highlight] flags a mandatory policy that was not accepted. */
    @Suppress("UNUSED_PARAMETER")
    fun bind(policy: Policy, showPaymentButton: Boolean, highlight: Boolean = false, onChange: () -> Unit) {
        visibility = VISIBLE
        content.text = policy.content
        content.setTextColor(ContextCompat.getColor(context, R.color.header_second))
        // A mandatory title gets a trailing " *", so "Terms" becomes "Terms *".
        val title = if (policy.isMandatory) "${policy.title} *" else policy.title
        acceptBox.text = title
        // Flagged only when all three hold, so an optional or already accepted policy never shows
        // the error colour.
        val flagged = highlight && policy.isMandatory && !acceptBox.isChecked
        acceptBox.setTextColor(ContextCompat.getColor(context, if (flagged) R.color.error_text else R.color.text_color))
        // Any change, tick or untick, clears the error colour. It returns only on a later bind
        // with highlight.
        acceptBox.setOnCheckedChangeListener { _, _ ->
            acceptBox.setTextColor(ContextCompat.getColor(context, R.color.text_color))
            onChange()
        }
    }

    fun isAccepted(): Boolean = acceptBox.isChecked
}
