/*
 * An extension that tells whether a list item is a warning card.
 */
package util

import adapter.BindingItem
import warning.WarningItem

fun BindingItem<*>.isWarningItem() = this is WarningItem
