/*
 * Implemented by screens that react to a tap on a CustomTabLayout tab.
 */
package com.dalteza.fusionapplication.customview

import com.google.android.material.tabs.TabLayout

/** Told of taps on tabs; the receiver selects the tab itself. */
interface TabClickListener {
    fun onTabClicked(tab: TabLayout.Tab)
}
