/*
 * Adds the shared spacing dimension as a top offset to every list item except the first.
 */
package com.dalteza.fusionapplication.customview

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dalteza.hosty.R

/** Puts the standard spacing between list items, none above the first. */
class ItemSpacingDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val spacing = parent.resources.getDimensionPixelSize(R.dimen.views_spacing)
        // An item being removed has adapter position NO_POSITION, which is -1, so it gets the
        // spacing like any item that is not first.
        val first = parent.getChildAdapterPosition(view) == 0
        // Only the top edge is offset, so a list of n items has n-1 gaps.
        outRect.set(0, if (first) 0 else spacing, 0, 0)
    }
}
