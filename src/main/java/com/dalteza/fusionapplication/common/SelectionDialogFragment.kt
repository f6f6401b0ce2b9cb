/*
 * newInstance stores the rows, the preselected index and the listener. onCreateDialog turns them
 * into a single-choice list, and the first tap reports its index and closes the dialog.
 */
package com.dalteza.fusionapplication.common

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/**
 * Lets the user pick one row (name, and price when there is one), then reports its index.
 */
class SelectionDialogFragment : DialogFragment() {

    private var items: List<SelectionItem> = emptyList()
    /**
     * -1 leaves every row unchecked at first.
     */
    private var selectedIndex = -1
    private var listener: SelectionListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A priced row reads name, two spaces, then price, as in "Latte  3.50"; without a price,
        // only the name is shown.
        val labels = items.map { item -> item.price?.let { "${item.name}  $it" } ?: item.name }.toTypedArray()
        return AlertDialog.Builder(requireContext())
            .setSingleChoiceItems(labels, selectedIndex) { _, which ->
                listener?.onSelection(which)
                dismiss()
            }
            .create()
    }

    companion object {
        fun newInstance(items: List<SelectionItem>, selectedIndex: Int, listener: SelectionListener) =
            SelectionDialogFragment().apply {
                this.items = items
                this.selectedIndex = selectedIndex
                this.listener = listener
            }
    }
}
