/*
 * Diffs each new item list against the last one and lets DiffUtil dispatch inserts, removals,
 * moves and changes. The layout id doubles as the view type, so a holder is built by the first
 * item with that layout and later rebound by any item with the same layout.
 */
package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * Shows a list of [BindingItem]s. The view type is the item's layout; rows with the same layout
 * and key are the same row, and are rebound when the item is no longer equal.
 */
class BindingItemAdapter : RecyclerView.Adapter<BindingItemAdapter.ViewHolder>() {

    private var items: List<BindingItem<*>> = emptyList()

    fun setItems(newItems: List<BindingItem<*>>) {
        val oldItems = items
        val updated = newItems.toList()
        // Set before dispatching, so the adapter already reports the new list while RecyclerView
        // applies the updates.
        items = updated
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = oldItems.size

            override fun getNewListSize() = updated.size

            override fun areItemsTheSame(oldPosition: Int, newPosition: Int): Boolean {
                val old = oldItems[oldPosition]
                val new = updated[newPosition]
                // For example, old [A key 1, B key 2] and new [B key 2, C key 3] with one layout
                // give a removal of A, an insertion of C and a kept B.
                return old.layoutId == new.layoutId && old.itemKey == new.itemKey
            }

            // Plain equals: without an override this is identity, so every kept row is rebound.
            override fun areContentsTheSame(oldPosition: Int, newPosition: Int) =
                oldItems[oldPosition] == updated[newPosition]
        }).dispatchUpdatesTo(this)
    }

    override fun getItemViewType(position: Int) = items[position].layoutId

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return ViewHolder(items.first { it.layoutId == viewType }.createBinding(view))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        items[position].bind(holder.binding, position)
    }

    override fun getItemCount() = items.size

    class ViewHolder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root)
}
