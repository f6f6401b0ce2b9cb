/*
 * Holds the state of one product's option screen and rebuilds the whole row list on every change.
 * bindProduct loads the product and, when guid names an existing cart line, that line's chosen
 * options, then calls present. Option taps and quantity steps change selectedOptionIds or
 * productCount and call present again, which reports the rows, count, unit price and completeness
 * to the view. onAddToCart turns the current state into a CartProduct. bindProduct must run first,
 * because product is lateinit.
 */
package orderingoptions

import adapter.BindingItem
import cart.CartManager
import com.dalteza.fusionapplication.common.base.ResourceWrapper
import com.dalteza.fusionapplication.data.model.response.ordering.Product
import com.dalteza.fusionapplication.data.model.response.ordering.ProductAttribute
import com.dalteza.fusionapplication.feature.ordering.model.CartProduct
import com.dalteza.fusionapplication.feature.ordering.productoptions.model.ProductEditMode
import com.dalteza.fusionapplication.utility.StringUtils
import com.dalteza.hosty.R
import menulist.MenuRowItem
import optionitems.OptionItem
import java.util.UUID

/**
 * Builds a product's option screen: the product, its option groups (any options may be chosen; a
 * group named incomplete needs one), the quantity, its nutrition row and, when editing a cart line,
 * the remove row. Every change is presented again with the unit price and completeness.
 */
class ProductOptionsPresenter(private val view: View, private val resourceWrapper: ResourceWrapper) {

    interface View {
        fun presentListItems(items: List<BindingItem<*>>, productCount: Int, productPrice: Float, isProductComplete: Boolean)
        fun presentAddToCart(cartProduct: CartProduct)
        fun presentProductAttributes(attributes: ArrayList<ProductAttribute>)
        fun presentRemoveFromCart(product: Product)
    }

    /**
     * Set only by bindProduct; any other method that runs earlier throws.
     */
    private lateinit var product: Product
    private var categoryName: String? = null
    private var categoryId = 0
    private var currencySymbol: String? = null
    private var productEditMode = ProductEditMode.ADD
    private var productCount = 1
    /**
     * In update mode, the id of the cart line being edited; it is kept as that line's id on save.
     */
    private var guid: String? = null
    /**
     * The cart line whose productId equals guid, or null when adding a new line.
     */
    private var editedLine: CartProduct? = null
    /**
     * A category where at least one option must be chosen; null means the product is complete with
     * no options.
     */
    private var incompleteCategoryId: String? = null
    /**
     * Item ids of the chosen options; a set, so one option counts once.
     */
    private val selectedOptionIds = mutableSetOf<String>()

    @Suppress("UNUSED_PARAMETER")
    fun bindProduct(
        product: Product, categoryName: String?, categoryId: Int, categoryIndex: Int, currencySymbol: String?,
        productEditMode: ProductEditMode, productCount: Int, guid: String?, size: Int, isVendorAvailable: Boolean,
        incompleteCategoryId: String?,
    ) {
        this.product = product
        this.categoryName = categoryName
        this.categoryId = categoryId
        this.currencySymbol = currencySymbol
        this.productEditMode = productEditMode
        this.productCount = productCount
        this.guid = guid
        this.incompleteCategoryId = incompleteCategoryId
        // Cart lines are matched by their own line id, stored in productId, against guid.
        editedLine = CartManager.getCartProducts().firstOrNull { it.productId == guid }
        // Clearing first stops selections from a previously bound product carrying over.
        selectedOptionIds.clear()
        editedLine?.options?.mapNotNullTo(selectedOptionIds) { it.itemId }
        present()
    }

    fun onAddToCart() {
        // Update mode keeps the edited line's id; add mode, or a null guid, gets a fresh random
        // id, so adding twice makes two lines.
        val lineId = guid?.takeIf { productEditMode == ProductEditMode.UPDATE } ?: UUID.randomUUID().toString()
        view.presentAddToCart(
            CartProduct(
                product.productID, lineId, product.name.orEmpty(), productCount, unitPrice(), chosenOptions(), product,
                editedLine?.day ?: categoryId, editedLine?.category ?: categoryName.orEmpty(),
            ),
        )
    }

    private fun chosenOptions() = product.optionsWithIds(selectedOptionIds)

    private fun unitPrice() = product.unitPrice(chosenOptions())

    /**
     * Complete when no category is required, or when any chosen option belongs to it.
     */
    private fun isComplete() = incompleteCategoryId == null || chosenOptions().any { it.categoryId == incompleteCategoryId }

    private fun price(amount: Float) = StringUtils.formatPrice(amount, currencySymbol, true)

    private fun present() {
        val items = mutableListOf<BindingItem<*>>(MenuRowItem("product", product.name, product.description, price(product.price)))
        // groupBy keeps the order in which each category first appears, so groups follow the
        // product's option order.
        product.options.orEmpty().groupBy { it.categoryId }.forEach { (groupId, options) ->
            items.add(MenuRowItem("group$groupId", options.first().categoryName, null, null, isHeader = true))
            options.forEach { option ->
                val itemId = option.itemId.orEmpty()
                val selectedText = if (itemId in selectedOptionIds) resourceWrapper.getString(R.string.ordering_option_selected) else null
                items.add(OptionItem(itemId, option.name, selectedText, resourceWrapper.getString(R.string.ordering_option_price, price(option.price))) {
                    // remove returns false when the id was not selected, so one tap selects and
                    // the next deselects.
                    if (!selectedOptionIds.remove(itemId)) selectedOptionIds.add(itemId)
                    present()
                })
            }
        }
        items.add(QuantityItem(resourceWrapper.getString(R.string.ordering_quantity), productCount) { change ->
            productCount = (productCount + change).coerceAtLeast(1)
            present()
        })
        // The nutrition row appears only when the product has at least one attribute.
        product.attributes?.takeIf { it.isNotEmpty() }?.let { attributes ->
            items.add(MenuRowItem("attributes", resourceWrapper.getString(R.string.ordering_nutrition), null, null) {
                view.presentProductAttributes(attributes)
            })
        }
        // The remove row is offered only when editing an existing cart line.
        if (productEditMode == ProductEditMode.UPDATE) {
            items.add(MenuRowItem("remove", resourceWrapper.getString(R.string.ordering_remove_from_cart), null, null) {
                view.presentRemoveFromCart(product)
            })
        }
        // The unit price is recomputed from the current options on every present; the view
        // receives the count separately.
        view.presentListItems(items, productCount, unitPrice(), isComplete())
    }
}
