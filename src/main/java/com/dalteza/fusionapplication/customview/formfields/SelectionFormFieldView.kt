/*
 * A single-choice picker drawn as a text view. setOptions loads the names and clears any choice,
 * and a tap shows them in SelectionDialogFragment through the fragment manager set earlier. The
 * pick comes back through selectItem, which shows the name and notifies the listener.
 */
package com.dalteza.fusionapplication.customview.formfields

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import com.dalteza.fusionapplication.common.SelectionDialogFragment
import com.dalteza.fusionapplication.common.SelectionItem
import com.dalteza.fusionapplication.common.SelectionListener
import com.dalteza.hosty.R

/**
 * Shows the chosen option; tapping it opens the option list (SelectionDialogFragment) and a
 * choice, or [selectItem], tells the [Listener].
 */
class SelectionFormFieldView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    interface Listener {
        fun onOptionSelected(position: Int)
    }

    private var fragmentManager: FragmentManager? = null
    private var listener: Listener? = null
    private var options: List<QuantityPriceOption> = emptyList()
    /**
     * -1 means nothing is chosen; the dialog also receives this value as the current position.
     */
    private var selectedIndex = -1

    init {
        gravity = Gravity.CENTER_VERTICAL
        val padding = resources.getDimensionPixelSize(R.dimen.views_spacing)
        setPadding(padding, padding, padding, padding)
        setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, androidx.appcompat.R.drawable.abc_spinner_mtrl_am_alpha, 0)
        setOnClickListener { showOptions() }
    }

    fun setFragmentManager(fragmentManager: FragmentManager) {
        this.fragmentManager = fragmentManager
    }

    /** Options here carry names only, so there are no quantity or price controls to hide. */
    @Suppress("UNUSED_PARAMETER")
    fun setHideQuantityAndPriceControls(hide: Boolean) = Unit

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun setOptions(options: List<QuantityPriceOption>) {
        this.options = options
        selectedIndex = -1
        // Replacing the options resets the choice without notifying the listener.
        text = null
    }

    fun selectItem(index: Int) {
        // Out-of-range indices are ignored, for example 3 when there are three options, or -1.
        if (index !in options.indices) return
        selectedIndex = index
        text = options[index].name
        // Fires for programmatic calls as well as dialog picks, and fires again when the same
        // index is chosen twice.
        listener?.onOptionSelected(index)
    }

    private fun showOptions() {
        // A tap is silently ignored when no fragment manager has been set or there are no options.
        val manager = fragmentManager ?: return
        if (options.isEmpty()) return
        val items = options.map { SelectionItem(it.name, null) }
        SelectionDialogFragment.newInstance(items, selectedIndex, object : SelectionListener {
            override fun onSelection(index: Int) = selectItem(index)
        }).show(manager, null)
    }
}
