/*
 * Renders one stepper row with a title, the current count and minus and plus controls. It never
 * changes the count itself: each tap only reports a step of -1 or +1 through onChange, so a new
 * count appears only when an item built with that count is bound.
 */
package orderingoptions

import android.view.View
import android.widget.TextView
import adapter.BindingItem
import androidx.viewbinding.ViewBinding
import com.dalteza.hosty.R

/** The quantity stepper row of the product options: − count +; a tap hands -1 or +1 to [onChange]. */
class QuantityItem(private val title: String, private val count: Int, private val onChange: (Int) -> Unit) :
    BindingItem<QuantityItem.Binding>() {
    override val layoutId = R.layout.row_product_quantity
    /**
     * Every instance has the same key, whatever its title or count.
     */
    override val itemKey = "quantity"

    override fun bindView(viewBinding: Binding, position: Int) {
        viewBinding.titleLabel.text = title
        viewBinding.countLabel.text = count.toString()
        // The listeners are set again on every bind, which replaces any listener left by an item
        // previously bound to a reused view.
        viewBinding.minusButton.setOnClickListener { onChange(-1) }
        viewBinding.plusButton.setOnClickListener { onChange(1) }
    }

    override fun createBinding(view: View) = Binding(view)

    class Binding(private val view: View) : ViewBinding {
        val titleLabel: TextView = view.findViewById(R.id.titleLabel)
        val countLabel: TextView = view.findViewById(R.id.countLabel)
        val minusButton: View = view.findViewById(R.id.minusButton)
        val plusButton: View = view.findViewById(R.id.plusButton)

        override fun getRoot() = view
    }
}
