/*
 * One row of SelectionDialogFragment; a null price shows the name alone.
 */
package com.dalteza.fusionapplication.common

data class SelectionItem(val name: String, val price: String?)
