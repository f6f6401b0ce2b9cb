/*
 * A list row with a fixed key that shows only its layout: bindView sets nothing, and the binding
 * simply wraps the inflated view as its root.
 */
package dividers

import adapter.BindingItem
import android.view.View
import androidx.viewbinding.ViewBinding
import com.dalteza.hosty.R

/** A line between list sections. */
class DividerItem : BindingItem<ViewBinding>() {
    override val layoutId = R.layout.divider_item
    override val itemKey = "divider"

    override fun bindView(viewBinding: ViewBinding, position: Int) = Unit

    override fun createBinding(view: View) = ViewBinding { view }
}
