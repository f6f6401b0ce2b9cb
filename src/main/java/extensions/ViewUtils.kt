/*
 * Helpers for list views, animation, scrolling and the soft keyboard. setItems gives a list a
 * vertical layout manager and a BindingItemAdapter when it lacks them, and then replaces the
 * adapter's items. Because the adapter is reused, later calls update the same list instead of
 * rebuilding it. scrollToItem and hideKeyboard fall back quietly when the layout manager or the
 * input service is of another kind.
 */
package extensions

import adapter.BindingItem
import adapter.BindingItemAdapter
import android.animation.Animator
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

object ViewUtils {

    /**
     * Shows [items] in [recyclerView], reusing its [BindingItemAdapter] when it has one. A list
     * without a layout manager gets a vertical one.
     */
    fun setItems(recyclerView: RecyclerView?, items: List<BindingItem<*>>) {
        // A null list is skipped without error.
        recyclerView ?: return
        if (recyclerView.layoutManager == null) {
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        }
        // An existing BindingItemAdapter is reused; a list with no adapter or another adapter type
        // gets a new BindingItemAdapter.
        val adapter = recyclerView.adapter as? BindingItemAdapter
            ?: BindingItemAdapter().also { recyclerView.adapter = it }
        adapter.setItems(items)
    }

    fun fadeIn(view: View, duration: Long, listener: Animator.AnimatorListener) {
        // Only the target alpha is set, so the view must already be less than fully opaque for a
        // fade to show.
        view.animate().alpha(1f).setDuration(duration).setListener(listener).start()
    }

    /** Scrolls so that the item at [position] is the first one shown. */
    fun scrollToItem(recyclerView: RecyclerView, position: Int) {
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is LinearLayoutManager) {
            // An offset of 0 puts the item at the top; plain scrollToPosition only brings it into
            // view, which may leave it at the bottom.
            layoutManager.scrollToPositionWithOffset(position, 0)
        } else {
            recyclerView.scrollToPosition(position)
        }
    }

    fun hideKeyboard(view: View, flags: Int = 0) {
        val inputMethodManager =
            view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // The cast yields null if the service is not an InputMethodManager, and then nothing
        // happens.
        inputMethodManager?.hideSoftInputFromWindow(view.windowToken, flags)
    }
}
