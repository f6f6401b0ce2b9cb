/*
 * Measures a TabLayout tab's view at its natural size.
 */
package com.dalteza.fusionapplication.utility

import android.view.View
import com.google.android.material.tabs.TabLayout

object TabUtils {

    /** The width the tab's view needs for its content. */
    fun measureTabWidth(tab: TabLayout.Tab): Int {
        val view = tab.view
        // The spec is unspecified in both directions, so the width comes from the content rather
        // than from a limit set by the parent.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        return view.measuredWidth
    }
}
