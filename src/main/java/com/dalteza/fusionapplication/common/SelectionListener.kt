/*
 * Receives the zero-based index of the row picked in SelectionDialogFragment.
 */
package com.dalteza.fusionapplication.common

interface SelectionListener {
    fun onSelection(index: Int)
}
