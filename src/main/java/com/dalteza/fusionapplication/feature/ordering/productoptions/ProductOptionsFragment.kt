/*
 * Shows the options screen for one menu product and lets the user add it to the cart, or update or
 * remove an entry that is already in the cart. When the view is created, the fragment reads its
 * arguments in a fixed order. First it resolves the product and its menu category, either from a
 * serialized Product (update mode) or from category and option indexes (add mode). Then it sets up
 * the toolbar, the cart badge and the footer button, and binds the product to
 * ProductOptionsPresenter. The presenter calls back into the present* methods to render the rows
 * and the footer price, to change the shared CartManager state, or to show an attributes dialog.
 */
package com.dalteza.fusionapplication.feature.ordering.productoptions

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import cart.CartManager
import com.dalteza.fusionapplication.common.CbreModalDialog
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.data.model.response.ordering.Product
import com.dalteza.fusionapplication.data.model.response.ordering.ProductAttribute
import com.dalteza.fusionapplication.data.model.response.ordering.Vendor
import com.dalteza.fusionapplication.feature.ordering.model.CartProduct
import com.dalteza.fusionapplication.feature.ordering.ordersummary.OrderSummaryFragment
import com.dalteza.fusionapplication.feature.ordering.productoptions.model.ProductEditMode
import com.dalteza.fusionapplication.utility.UiUtils
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker
import com.dalteza.fusionapplication.utility.analytics.model.EventCategory
import com.dalteza.fusionapplication.utility.analytics.model.EventName
import com.dalteza.fusionapplication.utility.analytics.model.EventParameter
import com.dalteza.fusionapplication.utility.analytics.model.ScreenName
import com.dalteza.hosty.R
import app.ui.binding.ProductOptionsBinding
import extensions.ViewUtils
import adapter.BindingItem
import optionitems.OptionItem
import orderingoptions.DividerDecoration
import orderingoptions.ProductOptionsPresenter

class ProductOptionsFragment : CbreFragment(), ProductOptionsPresenter.View {
    /**
     * Built with the fragment itself as the View, so presenter callbacks arrive in the present*
     * overrides below.
     */
    private val presenter = ProductOptionsPresenter(this, resourceWrapper)

    /**
     * Set in onCreateView and cleared in onDestroyView; every use goes through ?., so calls made
     * while no view exists do nothing.
     */
    private var binding: ProductOptionsBinding? = null
    /**
     * Points at the arguments object itself, so the remove() calls below change the fragment's
     * arguments. It is public so IncompleteOrderCallback can reuse it.
     */
    var bundle: Bundle? = null
    private var vendor: Vendor? = null
    private var product: Product? = null
    private var productCategory: String? = null
    /**
     * Stays -1 when no menu category could be resolved for the product.
     */
    private var productCategoryId = -1
    private var categoryIndex = 0
    /**
     * Becomes UPDATE only when the arguments carry a serialized "Product".
     */
    private var productEditMode = ProductEditMode.ADD
    private var productCount = 1
    /**
     * Last completeness value reported by the presenter; it decides whether the footer button is
     * enabled.
     */
    private var isProductComplete = true
    /**
     * Id of the option category that still needs a choice; read from the arguments and cleared
     * after the first scroll in presentListItems.
     */
    private var incompleteCategoryId: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ProductOptionsBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bundle = arguments
        // Must run before initializeControls, which reads the product, the category and the edit
        // mode set here.
        initializeMenuItemList()
        initializeControls()
        AnalyticsTracker.trackScreen(
            hostActivity,
            screenName = ScreenName.F_B_MENU_PRODUCT_OPTIONS.key,
            category = EventCategory.FOOD_AND_BEV.key,
            null
        )
    }

    private fun initializeMenuItemList() {
        vendor = CartManager.getSelectedVendor()
        bundle?.let {
            if (it.getSerializable("Product") != null) {
                product = it.getSerializable("Product") as Product?
                productCount = it.getInt("Product_Count", productCount)
                productEditMode = ProductEditMode.UPDATE
                // Finds the category whose product list contains this product by equality; for a
                // match in the third menu entry, categoryIndex becomes 2. With no match the method
                // returns with product and UPDATE mode set but the category left null and -1.
                val menuCategory = vendor?.menu?.withIndex()?.firstOrNull { menu ->
                    menu.value.products.contains(product)
                } ?: return
                productCategory = menuCategory.value.menuItemTitle
                productCategoryId = menuCategory.value.id
                categoryIndex = menuCategory.index
            } else {
                // Bundle.getInt returns 0 for a missing key, so absent indexes select the first
                // category and the first product; an index past the end of the menu or product
                // list throws.
                categoryIndex = it.getInt("CategoryIndex")
                val productIndex = it.getInt("OptionIndex")
                val menuCategory = vendor?.menu?.let { menu -> menu[categoryIndex] } ?: return
                productCategory = menuCategory.menuItemTitle
                productCategoryId = menuCategory.id
                product = menuCategory.products[productIndex]
                productEditMode = ProductEditMode.ADD
            }
        }
    }

    private fun initializeControls() {
        cbreConfig.theme.run {
            binding?.toolbar?.setBackgroundColor(backgroundColor)
        }

        bundle?.let { bundle ->
            binding?.toolbar?.setTitle(bundle.getString("VendorName"))
        }

        binding?.toolbar?.setOnBackClickListener {
            handleBackPress()
        }
        // The badge shows the total quantity, not the entry count: entries with quantities 2 and 3
        // show 5. The click handler is attached only when the cart is not empty.
        val cartProducts = CartManager.getCartProducts()
        if (cartProducts.isNullOrEmpty()) {
            cbreToolbar.setMenuIcon(R.drawable.ic_bag)
        } else {
            cbreToolbar.setMenuIconWithBadge(R.drawable.ic_bag, cartProducts.sumOf { p -> p.quantity }) {
                bundle?.let {
                    // In add mode the badge opens the order summary with these same arguments; in
                    // update mode it goes back instead.
                    if (productEditMode == ProductEditMode.ADD) {
                        OrderSummaryFragment.newInstance(it).display(requireActivity())
                    } else {
                        onBackPressed()
                    }
                }
            }
        }

        when {
            // Checks run in priority order: sold out hides the footer, a closed vendor shows a
            // disabled "closed" button, and otherwise the button follows isProductComplete. At
            // this point that value is still the default, because the arguments are read further
            // down.
            product?.soldOut == "1" -> {
                binding?.footer?.visibility = View.GONE
            }
            vendor?.details?.isAvailable == "0" -> {
                binding?.footer?.let {
                    it.text = getStringFromResourceWrapper(R.string.ordering_currently_closed)
                    it.isEnabled = false
                    it.backgroundTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(requireContext(), R.color.button_disabled)
                    )
                    it.visibility = View.VISIBLE
                }
            }
            else -> {
                binding?.footer?.let {
                    it.isEnabled = isProductComplete
                    cbreConfig.theme.buttonColor?.let { color -> it.setBackgroundColor(color) }
                    it.text = getStringFromResourceWrapper(R.string.add_to_cart)
                    it.visibility = View.VISIBLE
                }
            }
        }

        binding?.footer?.setOnClickListener {
            // The cart itself changes only when the presenter calls presentAddToCart or
            // presentRemoveFromCart on this fragment.
            presenter.onAddToCart()
        }

        bundle?.let { args ->
            val guid = args.getString("Product_Guid")
            val size = args.getInt("Product_Size", 0)
            incompleteCategoryId = args.getString("Product_Incomplete")
            // Removing the key from the shared arguments means that if the view is rebuilt from
            // the same arguments, it no longer scrolls to the incomplete group or starts the
            // product as incomplete.
            args.remove("Product_Incomplete")
            // A null or blank id counts as complete.
            isProductComplete = incompleteCategoryId.isNullOrBlank()
            // If no product was resolved, the presenter is never bound and no option rows are
            // shown.
            product?.let { product ->
                presenter.bindProduct(
                    product = product,
                    categoryName = productCategory,
                    categoryId = productCategoryId,
                    categoryIndex = categoryIndex,
                    currencySymbol = cbreConfig.buildingData.currencySymbol,
                    productEditMode = productEditMode,
                    productCount = productCount,
                    guid = guid,
                    size = size,
                    isVendorAvailable = vendor?.details?.isAvailable == "1",
                    incompleteCategoryId = incompleteCategoryId
                )
            }
        }
    }

    override fun presentListItems(items: List<BindingItem<*>>, productCount: Int, productPrice: Float, isProductComplete: Boolean) {
        binding?.recyclerView?.run {
            // Decorations are added only on the first setup, so later refreshes do not stack
            // dividers. The decoration keeps the items list from that first call.
            if (adapter == null) {
                ContextCompat.getDrawable(requireContext(), R.drawable.list_divider)?.let { defaultDivider ->
                    ContextCompat.getDrawable(requireContext(), R.drawable.list_divider_padding)?.let { paddingDivider ->
                        val divider = UiUtils.dpToPx(16f, requireContext()).toInt()
                        addItemDecoration(DividerDecoration(items, paddingDivider, defaultDivider, divider, divider))
                    }
                }
            }
            ViewUtils.setItems(this, items)
        }
        // Scroll to the option group that still needs a selection, only once
        if (incompleteCategoryId != null) {
            // Maps the incomplete category id to the item id of its first option, then to the row
            // position of the matching OptionItem.
            val optionId = product?.options?.firstOrNull { it.categoryId == incompleteCategoryId }?.itemId
            if (optionId != null) {
                val scrollPos = items.indexOfFirst { it is OptionItem && it.itemId == optionId }
                binding?.recyclerView?.scrollToPosition(scrollPos)
            }
            incompleteCategoryId = null
        }
        this.isProductComplete = isProductComplete
        binding?.footer?.run {
            when {
                product?.soldOut == "1" -> {
                    visibility = View.GONE
                }
                vendor?.details?.isAvailable == "0" -> {
                    text = getStringFromResourceWrapper(R.string.ordering_currently_closed)
                    isEnabled = false
                    visibility = View.VISIBLE
                }
                // In add mode the label shows count and total; for example 2 items at 4.5 give a
                // total of 9.0 after the currency symbol.
                productEditMode == ProductEditMode.ADD -> {
                    text = getStringFromResourceWrapper(
                        R.string.ordering_add_to_cart,
                        productCount,
                        cbreConfig.buildingData.currencySymbol,
                        productCount * productPrice
                    )
                    visibility = View.VISIBLE
                    isEnabled = isProductComplete
                }
                else -> {
                    // In update mode the plural form is chosen by productCount, and the same
                    // count, symbol and total are passed as format arguments.
                    text = resourceWrapper.getQuantityString(
                        R.plurals.ordering_update_items,
                        productCount,
                        productCount,
                        cbreConfig.buildingData.currencySymbol,
                        productCount * productPrice
                    )
                    visibility = View.VISIBLE
                    isEnabled = isProductComplete
                }
            }
        }
    }

    override fun presentAddToCart(cartProduct: CartProduct) {
        if (productEditMode == ProductEditMode.ADD) {
            // Asks before mixing vendors: this applies when the cart already has a vendor, that
            // vendor differs from the selected one, and the cart holds products. In every other
            // case the selected vendor becomes the cart vendor and the product is added.
            if (CartManager.getVendor() != null && CartManager.getSelectedVendor()?.details?.vendorID != CartManager.getVendor()?.details?.vendorID &&
                CartManager.getCartProducts().isNotEmpty()
            ) {
                CbreModalDialog
                    .newInstance(CbreModalDialog.DisplayMode.INCOMPLETE_ORDER, IncompleteOrderCallback(cartProduct, this))
                    .show(parentFragmentManager, "empty_cart")
            } else {
                CartManager.setVendor(CartManager.getSelectedVendor())
                sendToAnalytics(cartProduct.id)
                CartManager.addToCart(cartProduct)
                onBackPressed()
            }
        } else {
            // Replaces every cart entry whose productId matches with the edited product and keeps
            // the list order; entries that do not match are left as they are.
            CartManager.setCartProducts(CartManager.getCartProducts().map { c -> if (c.productId == cartProduct.productId) cartProduct else c })
            onBackPressed()
        }
    }

    override fun presentProductAttributes(attributes: ArrayList<ProductAttribute>) {
        ProductAttributesDialogFragment.newInstance(attributes).show(parentFragmentManager, "attributes")
    }

    override fun presentRemoveFromCart(product: Product) {
        bundle?.let {
            // Strips the edit-mode keys from the shared arguments, so later users of this bundle,
            // such as the badge or IncompleteOrderCallback, no longer see the edited product.
            it.remove("Product")
            it.remove("Product_Count")
            // Bundle.getString falls back to the product's own id when no "Product_Guid" is
            // stored.
            val productToBeRemove: String? = it.getString("Product_Guid", product.productID)

            val cartproducts = CartManager.getCartProducts()

            if (cartproducts.isNullOrEmpty()) {
                return
            }
            // With a single entry, the user is asked to empty the cart. Confirming clears it and
            // pops the back stack up to and including the OrderSummaryFragment entry; cancelling
            // just goes back. This branch does not compare that entry with the guid.
            if (cartproducts.size == 1) {
                CbreModalDialog
                    .newInstance(
                        CbreModalDialog.DisplayMode.EMPTY_CART,
                        object : CbreModalDialog.ModalDialogListener {
                            override fun onConfirm() {
                                trackRemoveFromCartEvent(product.productID)
                                CartManager.setCartProducts(ArrayList())
                                parentFragmentManager.popBackStack(OrderSummaryFragment::class.java.simpleName, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                            }

                            override fun onCancel() {
                                onBackPressed()
                            }
                        }
                    )
                    .show(parentFragmentManager, "empty_cart")
            } else {
                // Removes the first entry whose productId equals the guid. If none matches, the
                // list is written back unchanged and no removal event is tracked.
                val index = cartproducts.indexOfFirst { c ->
                    c.productId == productToBeRemove
                }
                if (index >= 0) {
                    cartproducts.removeAt(index)
                    trackRemoveFromCartEvent(product.productID)
                }
                CartManager.setCartProducts(cartproducts)
                onBackPressed()
            }
        }
    }

    private fun handleBackPress() {
        onBackPressed()
    }

    private fun sendToAnalytics(productId: String) {
        // The product id is sent both as the event label and as the PRODUCT_ID parameter.
        val bundle = bundleOf(
            EventParameter.PRODUCT_ID.key to productId
        )
        AnalyticsTracker.trackEvent(context, EventName.ADD_TO_CART.key, EventCategory.FOOD_AND_BEV.key, productId, bundle)
    }

    private fun trackRemoveFromCartEvent(productId: String) {
        // Same payload shape as sendToAnalytics, under the remove-from-cart event name.
        val bundle = bundleOf(
            EventParameter.PRODUCT_ID.key to productId
        )
        AnalyticsTracker.trackEvent(context, EventName.FOOD_AND_BEV_REMOVE_FROM_CART.key, EventCategory.FOOD_AND_BEV.key, productId, bundle)
    }

    /**
     * Listener for the vendor-conflict dialog. Confirming drops the other vendor's cart, starts a
     * new cart holding only this product, switches the cart vendor and goes back. Cancelling opens
     * the order summary with the fragment's current arguments.
     */
    class IncompleteOrderCallback(private val cartProduct: CartProduct, private val fragment: ProductOptionsFragment) :
        CbreModalDialog.ModalDialogListener {
        override fun onConfirm() {
            CartManager.clearCart()
            CartManager.setCartProducts(arrayListOf(cartProduct))
            CartManager.setVendor(CartManager.getSelectedVendor())
            fragment.onBackPressed()
        }

        override fun onCancel() {
            fragment.bundle?.let { args -> OrderSummaryFragment.newInstance(args).display(fragment.requireActivity()) }
        }
    }

    companion object {
        /**
         * Arguments set here are read back in onViewCreated through the bundle field.
         */
        fun newInstance(args: Bundle) = ProductOptionsFragment().apply {
            arguments = args
        }
    }
}
