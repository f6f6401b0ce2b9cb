/*
 * A picker dialog built from a category list kept in its arguments. newInstance writes the list,
 * onCreateDialog reads it back, and a listener set by the host receives the chosen name and index.
 */
package com.dalteza.fusionapplication.feature.categoryfilter

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/**
 * Lists category names and reports the one the user picks, with its position.
 */
class FragmentFilterCategory : DialogFragment() {

    fun interface OnCategorySelectedListener {
        fun onCategorySelected(name: String, position: Int)
    }

    /**
     * Kept only in this instance, not in arguments or saved state. While it is unset, tapping a
     * row still closes the dialog but reports nothing.
     */
    private var listener: OnCategorySelectedListener? = null

    fun setOnCategorySelectedListener(listener: OnCategorySelectedListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A missing list key gives an empty dialog through orEmpty, but requireArguments still
        // throws if no arguments were set at all.
        val categories = requireArguments().getStringArrayList(ARG_CATEGORIES).orEmpty()
        // which is the tapped row's index into the same list the rows were built from, so the
        // reported name and position always agree.
        return AlertDialog.Builder(requireContext())
            .setItems(categories.toTypedArray()) { _, which ->
                listener?.onCategorySelected(categories[which], which)
            }
            .create()
    }

    companion object {
        private const val ARG_CATEGORIES = "categories"

        @JvmStatic
        fun newInstance(categories: ArrayList<String>) = FragmentFilterCategory().apply {
            arguments = Bundle().apply { putStringArrayList(ARG_CATEGORIES, categories) }
        }
    }
}
