/*
 * Builds tabs from a list of names and reports taps on them to one TabClickListener. Setting the
 * listener and setting the tabs both reattach the click handlers, so the two calls work in either
 * order.
 */
package com.dalteza.fusionapplication.customview

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.tabs.TabLayout

class CustomTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TabLayout(context, attrs) {

    private var tabClickListener: TabClickListener? = null

    fun setTabClickListener(listener: TabClickListener) {
        tabClickListener = listener
        listenToTabs()
    }

    /** One tab per name, in order. */
    fun setTabs(tabs: List<String>) {
        removeAllTabs()
        tabs.forEach { addTab(newTab().setText(it)) }
        listenToTabs()
    }

    private fun listenToTabs() {
        for (i in 0 until tabCount) {
            val tab = getTabAt(i) ?: continue
            // Each tab is looked up again by index, so the tabs created by setTabs are covered.
            // While no listener is set, the handler does nothing.
            tab.view.setOnClickListener { tabClickListener?.onTabClicked(tab) }
        }
    }
}
