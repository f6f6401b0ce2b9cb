/*
 * Chooses and draws one of two dividers below each row, from an item list held beside the adapter.
 * getItemOffsets and onDraw both call dividerBelow, so the reserved gap matches the drawable
 * drawn. The last row, and rows with no adapter position, get neither.
 */
package orderingoptions

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Divides the rows of a product's option list: [paddingDivider], inset by the margins, between two
 * rows of the same kind (item class), and the full-width [defaultDivider] where the kind changes.
 */
class DividerDecoration(
    private val items: List<*>,
    private val paddingDivider: Drawable,
    private val defaultDivider: Drawable,
    private val marginStart: Int,
    private val marginEnd: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        dividerBelow(parent.getChildAdapterPosition(view))?.let {
            // The floor of 1 covers a drawable whose intrinsicHeight is -1 because it has no size
            // of its own.
            outRect.bottom = it.intrinsicHeight.coerceAtLeast(1)
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val rtl = parent.layoutDirection == View.LAYOUT_DIRECTION_RTL
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val divider = dividerBelow(parent.getChildAdapterPosition(child)) ?: continue
            var left = parent.paddingLeft
            var right = parent.width - parent.paddingRight
            // Only the same-kind divider is inset; an identity check is used because the two
            // drawables are told apart by instance.
            if (divider === paddingDivider) {
                // In right-to-left layouts the start edge is on the right, so the margins swap.
                left += if (rtl) marginEnd else marginStart
                right -= if (rtl) marginStart else marginEnd
            }
            // Adding translationY keeps the divider under a row that is animating.
            val top = child.bottom + child.translationY.toInt()
            divider.setBounds(left, top, right, top + divider.intrinsicHeight.coerceAtLeast(1))
            divider.draw(canvas)
        }
    }

    private fun dividerBelow(position: Int): Drawable? {
        val item = items.getOrNull(position) ?: return null
        val next = items.getOrNull(position + 1) ?: return null
        // With rows [Header, Option, Option, Quantity], a full-width divider goes under rows 0 and
        // 2 and an inset one under row 1.
        return if (item.javaClass == next.javaClass) paddingDivider else defaultDivider
    }
}
