/*
 * A selectable option row. It shows the name, the selected text and the price, and marks the whole
 * row activated while selectedText is non-null. A tap runs onClick, and the presenter that built
 * the row decides what selection means.
 */
package optionitems

import android.view.View
import adapter.BindingItem
import app.ui.binding.AddonOptionBinding
import com.dalteza.hosty.R
import extensions.bindText

/** One option of a product: name, "Selected" when chosen, and its extra price; a tap toggles it. */
class OptionItem(
    val itemId: String,
    private val name: String?,
    private val selectedText: String?,
    private val price: String,
    private val onClick: () -> Unit,
) : BindingItem<AddonOptionBinding>() {
    override val layoutId = R.layout.addon_option
    /**
     * The option id is the key, so options with equal names stay distinct.
     */
    override val itemKey = itemId

    override fun bindView(viewBinding: AddonOptionBinding, position: Int) {
        viewBinding.addonTitle.text = name
        viewBinding.addonOption.bindText(selectedText)
        viewBinding.addonCost.text = price
        // Activation follows selectedText, so a selected row can be styled from its activated
        // state.
        viewBinding.root.isActivated = selectedText != null
        // The row never changes its own state; the callback must rebuild the list for a tap to
        // show.
        viewBinding.root.setOnClickListener { onClick() }
    }

    override fun createBinding(view: View) = AddonOptionBinding.bind(view)
}
