/*
 * A list item that binds one order line into the shared cost-field layout. Its title shows the
 * quantity when it is above one, and its cost is the line total.
 */
package costitems

import adapter.BindingItem
import android.view.View
import app.ui.binding.CustomFieldCostBinding
import com.dalteza.fusionapplication.utility.StringUtils
import com.dalteza.hosty.R

/** One priced line of an order: "2 × name" and its amount. */
class CostLineItem(
    val kind: String,
    val name: String,
    val quantity: Int,
    val pricePerQuantity: Float,
    val currencySymbol: String
) : BindingItem<CustomFieldCostBinding>() {
    override val layoutId = R.layout.custom_field_cost
    /**
     * Lines with the same kind and name share a key.
     */
    override val itemKey = "$kind:$name"

    override fun bindView(viewBinding: CustomFieldCostBinding, position: Int) {
        viewBinding.customFieldTitle.text = if (quantity > 1) "$quantity × $name" else name
        // The total keeps its decimals: 2 × 4.5 with "£" shows "£9.00".
        viewBinding.customFieldCost.text = StringUtils.formatPrice(quantity * pricePerQuantity, currencySymbol, true)
    }

    override fun createBinding(view: View): CustomFieldCostBinding = CustomFieldCostBinding.bind(view)
}
