/*
 * Builds the vendor menu as one flat row list, plus tab titles paired with the list positions of
 * their category headers, so a tab can scroll to its header. It also reads and sets the
 * shared-preference flag that hides the category warning. MenuRowItem is the row type used here
 * and also by the product options screen.
 */
package menulist

import adapter.BindingItem
import android.graphics.Typeface
import android.view.View
import app.ui.binding.LabeledTextBinding
import com.dalteza.fusionapplication.common.base.ResourceWrapper
import com.dalteza.fusionapplication.common.base.SharedPrefWrapper
import com.dalteza.fusionapplication.data.model.response.ordering.Product
import com.dalteza.fusionapplication.data.model.response.ordering.Vendor
import com.dalteza.fusionapplication.utility.StringUtils
import com.dalteza.hosty.R
import extensions.bindText

/** Builds a vendor's menu: a vendor row, then per category a header row and its product rows. */
class MenuPresenter(
    private val view: MenuView,
    private val sharedPrefWrapper: SharedPrefWrapper,
    private val resourceWrapper: ResourceWrapper,
) {
    interface MenuView {
        fun presentVendorDetails()
        fun presentTabs(tabs: List<String>, headerPositions: List<Int>)
        fun presentProduct(productId: String)
        fun presentListItems(items: List<BindingItem<*>>)
    }

    fun loadMenu(vendor: Vendor, currencySymbol: String?) {
        // The vendor row always sits at position 0, so the first category header is at 1.
        val items = mutableListOf<BindingItem<*>>(
            MenuRowItem("vendor", vendor.details?.name, resourceWrapper.getString(R.string.ordering_vendor_details), null) {
                view.presentVendorDetails()
            },
        )
        val tabs = mutableListOf<String>()
        val headerPositions = mutableListOf<Int>()
        vendor.menu.orEmpty().forEach { category ->
            tabs.add(category.menuItemTitle.orEmpty())
            // The position is recorded before the header is added, so headerPositions[i] matches
            // tabs[i]. A category with two products at 1 puts the next header at 4.
            headerPositions.add(items.size)
            // Category ids go into the key so that headers with equal titles stay distinct.
            items.add(MenuRowItem("category${category.id}", category.menuItemTitle, null, null, isHeader = true))
            category.products.forEach { product -> items.add(productRow(product, currencySymbol)) }
        }
        view.presentTabs(tabs, headerPositions)
        view.presentListItems(items)
    }

    fun shouldSkipCategoryWarning() = sharedPrefWrapper.isCategoryWarningSkipped()

    /**
     * Once set, shouldSkipCategoryWarning returns true until the preference is cleared.
     */
    fun onCategoryWarningAccepted() = sharedPrefWrapper.setCategoryWarningSkipped(true)

    private fun productRow(product: Product, currencySymbol: String?): MenuRowItem {
        // Only the exact string "1" marks a product sold out; any other value shows its price.
        val price = if (product.soldOut == "1") resourceWrapper.getString(R.string.ordering_sold_out)
        else StringUtils.formatPrice(product.price, currencySymbol, true)
        return MenuRowItem(product.productID, product.name, product.description, price) { view.presentProduct(product.productID) }
    }
}

/** A menu row: title (bold for a category header), description and price (each hidden when empty); a tap runs [onClick]. */
class MenuRowItem(
    override val itemKey: String,
    private val title: String?,
    private val description: String?,
    private val price: String?,
    private val isHeader: Boolean = false,
    private val onClick: (() -> Unit)? = null,
) : BindingItem<LabeledTextBinding>() {
    /**
     * Shares its layout with VendorAvailability, which hides the amount label itself.
     */
    override val layoutId = R.layout.labeled_text

    override fun bindView(viewBinding: LabeledTextBinding, position: Int) {
        viewBinding.titleLabel.bindText(title)
        // Set on every bind because rows are recycled; a former header would otherwise stay bold.
        viewBinding.titleLabel.setTypeface(null, if (isHeader) Typeface.BOLD else Typeface.NORMAL)
        viewBinding.descriptionLabel.bindText(description)
        viewBinding.amountLabel.bindText(price)
        // A null onClick clears any listener left over from an earlier bind.
        viewBinding.root.setOnClickListener(onClick?.let { click -> View.OnClickListener { click() } })
        // Android's setOnClickListener makes a view clickable even when given null, so
        // clickability is set again afterwards.
        viewBinding.root.isClickable = onClick != null
    }

    override fun createBinding(view: View) = LabeledTextBinding.bind(view)
}
