/*
 * Each row supplies its own layout, key and binding code; the adapter calls createBinding once per
 * new holder and bind every time a row is shown, recycled holders included.
 */
package adapter

import android.view.View
import androidx.viewbinding.ViewBinding

/**
 * One row of a list shown by [BindingItemAdapter]: its layout, a key that tells rows apart, and
 * how it binds its views.
 */
abstract class BindingItem<VB : ViewBinding> {
    abstract val layoutId: Int
    abstract val itemKey: String

    abstract fun bindView(viewBinding: VB, position: Int)

    abstract fun createBinding(view: View): VB

    /**
     * The cast is unchecked, so all items that share a layoutId must create the same binding
     * class.
     */
    @Suppress("UNCHECKED_CAST")
    internal fun bind(viewBinding: ViewBinding, position: Int) = bindView(viewBinding as VB, position)
}
