/*
 * Draws inset dividers in a RecyclerView, using an item list held alongside the adapter to decide
 * which rows get one. getItemOffsets reserves the space below a row and onDraw paints into it.
 * Both ask hasDividerBelow, so the gap and the line always agree.
 */
package itemdecoration

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws [divider] between two neighbouring rows of the same kind (item class), inset by the
 * margins; a row followed by another kind of row, or by nothing, gets no divider.
 */
class ListDividerDecoration(
    private val items: List<*>,
    private val divider: Drawable,
    private val marginStart: Int = 0,
    private val marginEnd: Int = 0
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (hasDividerBelow(parent.getChildAdapterPosition(view))) {
            // Drawable.intrinsicHeight is -1 for a drawable without its own size; the floor of 1
            // still leaves a one-pixel line.
            outRect.bottom = divider.intrinsicHeight.coerceAtLeast(1)
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val rtl = parent.layoutDirection == View.LAYOUT_DIRECTION_RTL
        // In right-to-left layouts the start edge is on the right, so the two margins swap sides.
        val left = parent.paddingLeft + if (rtl) marginEnd else marginStart
        val right = parent.width - parent.paddingRight - if (rtl) marginStart else marginEnd
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasDividerBelow(parent.getChildAdapterPosition(child))) continue
            // Adding translationY keeps the divider attached to a row while it is animating.
            val top = child.bottom + child.translationY.toInt()
            divider.setBounds(left, top, right, top + divider.intrinsicHeight.coerceAtLeast(1))
            divider.draw(canvas)
        }
    }

    private fun hasDividerBelow(position: Int): Boolean {
        // A child being removed reports position -1; getOrNull then yields null, so it gets no
        // divider. With items [A, A, B], only row 0 gets one.
        val item = items.getOrNull(position) ?: return false
        val next = items.getOrNull(position + 1) ?: return false
        return item.javaClass == next.javaClass
    }
}
