/*
 * ConfirmationFragment calls these on the screen that remains after it pops back.
 */
package com.dalteza.fusionapplication.common

/**
 * A tabbed screen that can switch its pager to the first or last tab.
 */
interface TabSelectable {
    fun selectFirstTab()

    fun selectLastTab()
}
