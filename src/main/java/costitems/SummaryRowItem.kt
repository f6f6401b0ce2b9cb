/*
 * A list item that shows a ready-made title and amount in the shared cost-field layout, styling
 * both texts alike by weight and colour.
 */
package costitems

import adapter.BindingItem
import android.graphics.Typeface
import android.view.View
import androidx.core.content.ContextCompat
import app.ui.binding.CustomFieldCostBinding
import com.dalteza.hosty.R

/** A summary row (subtotal, discount, tax, total); a header row is bold, [color] a colour resource. */
class SummaryRowItem(
    val uid: String,
    val title: String,
    val amount: String,
    val isHeader: Boolean = false,
    val isCurrency: Boolean = false,
    val color: Int? = null
) : BindingItem<CustomFieldCostBinding>() {
    override val layoutId = R.layout.custom_field_cost
    override val itemKey = uid

    override fun bindView(viewBinding: CustomFieldCostBinding, position: Int) {
        val style = if (isHeader) Typeface.BOLD else Typeface.NORMAL
        // color holds a resource id, resolved against the view's context; without one the row
        // falls back to R.color.text_color.
        val textColor = ContextCompat.getColor(viewBinding.root.context, color ?: R.color.text_color)
        viewBinding.customFieldTitle.text = title
        viewBinding.customFieldCost.text = amount
        // Style and colour are set on every bind, so a recycled view never keeps a previous row's
        // bold or colour.
        listOf(viewBinding.customFieldTitle, viewBinding.customFieldCost).forEach {
            // A null typeface makes TextView use the default family at this style, replacing any
            // custom font.
            it.setTypeface(null, style)
            it.setTextColor(textColor)
        }
    }

    override fun createBinding(view: View): CustomFieldCostBinding = CustomFieldCostBinding.bind(view)
}
