/*
 * Shows the selected vendor's menu as a list with a category tab bar, a cart footer button and a
 * one-time warning about mixing days in the cart. onCreateView builds the presenter and binding.
 * onViewCreated reads the arguments, then takes the vendor and cart from CartManager before
 * initializeControls sets up the toolbar, tabs, scroll listener and footer and asks the presenter
 * to load the menu. The presenter's output arrives through the MenuView methods, and presentTabs
 * fills headerPositions. That list, together with areTabsVisible and onTabsTapped, is shared by
 * onResume, the tab click handler and ScrollListener, which all expect headerPositions to be
 * non-empty.
 */
package com.dalteza.fusionapplication.feature.ordering.vendormenu

import android.animation.Animator
import android.animation.ObjectAnimator
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import animators.SimpleAnimatorListener

import cart.CartManager
import itemdecoration.ListDividerDecoration

import com.dalteza.fusionapplication.common.MainActivity
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.customview.FooterButton
import com.dalteza.fusionapplication.customview.TabClickListener
import com.dalteza.fusionapplication.data.model.response.ordering.Vendor
import com.dalteza.fusionapplication.feature.ordering.model.CartProduct
import com.dalteza.fusionapplication.feature.ordering.ordersummary.OrderSummaryFragment
import com.dalteza.fusionapplication.feature.ordering.productoptions.ProductOptionsFragment
import com.dalteza.fusionapplication.feature.ordering.vendordetails.VendorDetailsBottomSheet
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker
import com.dalteza.fusionapplication.utility.analytics.model.EventCategory
import com.dalteza.fusionapplication.utility.analytics.model.ScreenName
import com.dalteza.fusionapplication.utility.TabUtils
import com.dalteza.fusionapplication.utility.UiUtils
import com.dalteza.hosty.R
import com.google.android.material.tabs.TabLayout

import bundle.BundleBuilder

import app.ui.binding.VendorMenuBinding

import com.dalteza.fusionapplication.utility.StringUtils
import extensions.ViewUtils

import kotlin.math.max

import adapter.BindingItem

import listeners.CategoryWarningListener
import menulist.MenuPresenter

/**----------------------------------------------------------------------------------
 * VendorMenuFragment
 *
 * Overview:
 *
 * VendorMenuFragment hosts the layout to display the ordering vendor's menu. This shows product
 * categories and descriptions in a list. The fragment uses recycler view and custom tab layouts
 * to assist with navigation.
 *-----------------------------------------------------------------------------------*/
class VendorMenuFragment : CbreFragment(), MenuPresenter.MenuView {

    /**
     * newInstance only stores the bundle as arguments; onViewCreated later copies them into the
     * bundle field.
     */
    companion object {
        /**
         * Instantiates a new fragment.
         *
         * @param bundle A package of data.
         *
         * @return An instantiated fragment, prepared to display.
         */
        fun newInstance(bundle: Bundle): VendorMenuFragment {
            return VendorMenuFragment().apply {
                arguments = bundle
            }
        }
    }

    //-- Constants

    private val FOOTER_ENABLE_ANIMATION_DURATION = 500L

    //-- Fields

    private var bundle: Bundle? = null
    /**
     * This is a snapshot of the cart taken in initializeMenuList. It stays null until
     * onViewCreated, and onResume stops before the warning check while it is null.
     */
    private var cartProducts: ArrayList<CartProduct>? = null
    private var vendor: Vendor? = null
    /**
     * The sheet is created once and reused by showVendorDetails for later requests.
     */
    private var bottomSheet: VendorDetailsBottomSheet? = null
    private var presenter: MenuPresenter? = null
    /**
     * These are the list positions of each category header, one per tab and in tab order, so a tab
     * position indexes straight into this list. The searches in determineSelectedTab assume
     * ascending order.
     */
    private var headerPositions: List<Int> = ArrayList()
    /**
     * animateTabLayout flips this flag on every call, so it stays correct only because callers
     * animate to the opposite of the current state.
     */
    private var areTabsVisible = false
    /**
     * This flag is true from a tab tap until the list settles. While it is set,
     * determineSelectedTab does not override the tapped tab during the scroll the tap starts.
     */
    private var onTabsTapped = false

    /**
     * The binding is cleared in onDestroyView. ScrollListener keeps its own reference to the
     * binding that existed when it was attached.
     */
    var binding: VendorMenuBinding? = null

    //-- Override Methods

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        presenter = MenuPresenter(this, sharedPrefWrapper, resourceWrapper)
        binding = VendorMenuBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this point every use of the binding is null-checked, so callbacks that run late do
        // nothing.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // The bottom navigation is hidden only when the host is MainActivity.
        if (activity is MainActivity) {
            (activity as? MainActivity)?.setBottomNavigationVisibility(View.GONE)
        }

        // Posting waits for layout, so the layout manager can report the first visible row. This
        // brings the tab bar back when returning to a list already scrolled past the first header.
        binding?.categoryList?.post {

            // The runnable can run after the fragment's view is gone.
            if (view == null) {
                return@post
            }

            val menuLayoutManager =
                binding?.categoryList?.layoutManager as LinearLayoutManager?
            val topVisibleIndex =
                menuLayoutManager?.findFirstVisibleItemPosition() ?: -1

            // Example: the top row is 5 and the first header is 0. The flag is reset, then
            // determineSelectedTab slides the tabs down by the toolbar height and sets the flag.
            // If onTabsTapped makes determineSelectedTab return early, the check below does the
            // slide instead.
            if (topVisibleIndex > headerPositions[0]) {
                areTabsVisible = false
                determineSelectedTab()
                if (!areTabsVisible) {
                    val toolbarHeight = binding?.toolbar?.measuredHeight ?: 0
                    animateTabLayout(toolbarHeight)
                }
            }
        }


        // The local copy allows smart casts; without a cart there is no warning check.
        val cartProducts = cartProducts ?: return
        val vendor = vendor
        // Multiple days count only when the vendor being shown is also the cart's vendor.
        val hasMultipleDays = vendor?.details?.hasMultiDayCategories == true
            && vendor.details.vendorID == CartManager.getVendor()?.details?.vendorID

        // Needs the cart's vendor with multi-day categories, at least two cart lines, and no earlier
        // warning in this cart.
        if (hasMultipleDays
            && StringUtils.hasItems(cartProducts)
            && cartProducts.size > 1
            && CartManager.isCategoryWarningShown().not()
        ) {

            // If the presenter says to skip the warning, onResume ends here and the shown flag in
            // CartManager is left unset.
            if (presenter?.shouldSkipCategoryWarning() == true) {
                return
            }

            // Example: lines for days Mon, Mon, Tue give two days, and the categories come from
            // the first line of each day. Whenever days.size > 1, categories[0] and categories[1]
            // exist.
            val days = cartProducts.map { it.day }.distinct()
            // One category per day, so there are as many as days even when two days share a name.
            val categories = cartProducts.distinctBy { it.day }.map { it.category }

            if (days.size > 1) {
                // The flag is set before the dialog opens, so later resumes with the same cart
                // skip the warning.
                CartManager.setCategoryWarningShown(true)

                val warningDialog = CategoryWarningDialog.newInstance(
                    categories[0],
                    categories[1],
                    object : CategoryWarningListener {
                        // The user's "don't show again" choice is handed to the presenter.
                        override fun onDontShowAgain() {
                            presenter?.onCategoryWarningAccepted()
                        }
                    })

                warningDialog.show(parentFragmentManager, "warning")
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsTracker.trackScreen(
            activity,
            ScreenName.F_B_MENU_PRODUCT_LIST.key,
            EventCategory.FOOD_AND_BEV.key,
            null
        )

        // initializeMenuList must run first because initializeControls reads vendor and
        // cartProducts.
        bundle = arguments
        initializeMenuList()
        initializeControls()
    }

    //-- Internal

    /**
     * Initializes menu data for display.
     */
    private fun initializeMenuList() {
        // The selected vendor can differ from the cart's vendor (CartManager.getVendor); later
        // checks compare the two.
        vendor = CartManager.getSelectedVendor()
        cartProducts = CartManager.getCartProducts()
    }

    /**
     * Initializes controls displayed on the screen.
     */
    fun initializeControls() {

        val theme = cbreConfig.theme

        binding?.toolbar?.apply {
            setBackgroundColor(theme.toolbarColor)
            // The title comes from the "VendorName" argument; without arguments the title is left
            // unchanged.
            bundle?.let {
                setTitle(it.getString("VendorName"))
            }
            setOnBackClickListener {
                onBackPressed()
            }
        }

        vendor?.let {
            val currencySymbol = cbreConfig.buildingData.currencySymbol
            // The presenter's results come back through presentTabs, presentListItems and the
            // other MenuView methods.
            presenter?.loadMenu(it, currencySymbol)
        }

        binding?.tabLayout?.apply {
            setTabClickListener(object : TabClickListener {
                override fun onTabClicked(tab: TabLayout.Tab) {
                    // The flag is set before selecting, so scroll callbacks during the resulting
                    // scroll do not reselect a tab.
                    onTabsTapped = true
                    tab.select()
                    scrollToSection(tab.position)
                }
            })

            // Use fixed tabs when all of them fit within the screen width
            addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                var totalTabWidth = 0
                // The widths of all tabs are summed; with no tabs the sum stays 0.
                if (tabCount > 0) {
                    for (i in 0 until tabCount) {
                        getTabAt(i)?.let {
                            totalTabWidth += TabUtils.measureTabWidth(it)
                        }
                    }
                }

                val displayMetrics = DisplayMetrics()
                // The sum is compared with the whole display width, not the tab layout's own
                // width.
                requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)

                // Example: tabs of 300, 250 and 200 px total 750, which is below 1080 px, so the
                // mode becomes fixed. This listener never switches the mode back.
                if (totalTabWidth < displayMetrics.widthPixels) {
                    tabMode = TabLayout.MODE_FIXED
                }
            }
        }

        // The listener captures this binding instance.
        binding?.categoryList?.addOnScrollListener(ScrollListener(binding!!, this))

        // The cart is read again here rather than using the cartProducts field.
        val cartProducts = CartManager.getCartProducts()
        if (cartProducts.isNullOrEmpty()) {
            cbreToolbar.setMenuIcon(R.drawable.ic_bag)
        } else {
            // The badge shows total quantity, not line count: lines with quantities 2 and 3 give
            // 5.
            val itemCount =
                cartProducts.fold(0) { result: Int, cartProduct: CartProduct ->
                    result + cartProduct.quantity
                }
            // Tapping the bag opens the order summary only when arguments were supplied.
            cbreToolbar.setMenuIconWithBadge(R.drawable.ic_bag, itemCount) {
                bundle?.let {
                    OrderSummaryFragment.newInstance(it).display(requireActivity())
                }
            }
        }

        val isAvailable = vendor?.details?.isAvailable

        // Only the string "0" means closed; any other value, including null, takes the else
        // branch.
        if (isAvailable == "0") {
            binding?.footerButton?.apply {
                setText(getStringFromResourceWrapper(R.string.ordering_currently_closed))
                isEnabled = false
                visibility = View.VISIBLE
            }
        } else {
            // This test uses the cartProducts snapshot, while the footer text below reads
            // CartManager again.
            if (StringUtils.hasItems(this.cartProducts)) {
                val vendorId = CartManager.getSelectedVendor()?.details?.vendorID
                val cartVendorId = CartManager.getVendor()?.details?.vendorID

                // Both ids being null also compares as equal here.
                if (vendorId.equals(cartVendorId)) {
                    val binding = binding ?: return
                    binding.footerButton?.apply {

                        // Keep the button hidden and disabled until it has faded in
                        buttonView.alpha = 0.0f
                        setText(generateFooterText())
                        // The button stays disabled until FooterEnableListener enables it when the
                        // fade ends, so taps during the 500 ms fade are ignored.
                        isEnabled = false
                        visibility = View.VISIBLE

                        setOnClickListener {
                            showOrderSummary()
                        }

                        ViewUtils.fadeIn(
                            buttonView,
                            FOOTER_ENABLE_ANIMATION_DURATION,
                            FooterEnableListener(this)
                        )
                    }
                    // Returning here skips the line below that hides the footer.
                    return
                }
            }

            // The footer is hidden when the cart is empty or belongs to another vendor.
            binding?.footerButton?.visibility = View.GONE
        }
    }

    /**
     * Generates the footer text with the number and total price of the items in the cart.
     *
     * @return A string formatted with the number and price of items in the order.
     */
    private fun generateFooterText(): String {

        val currencySymbol = cbreConfig.buildingData.currencySymbol

        // Example: 2 × 3.50 and 1 × 4.00 give a quantity of 3 and a total of 11.00.
        val quantity = CartManager.getCartProducts().fold(0) { result, item ->
            result + item.quantity
        }

        val totalPrice = CartManager.getCartProducts().fold(0.0f) { result: Float, cartItem: CartProduct ->
            result + (cartItem.price * cartItem.quantity)
        }

        // A negative sum is shown as 0.
        val total = max(0.0f, totalPrice)

        // The first quantity picks the plural form; the second quantity and the formatted price
        // fill the format arguments.
        return resourceWrapper.getQuantityString(
            R.plurals.ordering_checkout_items,
            quantity,
            quantity,
                StringUtils.formatPrice(total, currencySymbol, true))
    }

    /**
     * Asset meant to animate the up/down movement of the tab layout for navigation.
     */
    private fun animateTabLayout(offset: Int) {

        // The translation goes to an absolute offset: 0 returns the tabs to their resting place,
        // and the toolbar height moves them down by that height.
        val slideUp = ObjectAnimator
            .ofFloat(binding?.tabLayout, View.TRANSLATION_Y, offset.toFloat()).apply {
                interpolator = AccelerateDecelerateInterpolator()
            }

        slideUp.start()
        // The flag flips whichever direction was animated.
        areTabsVisible = !areTabsVisible
    }

    /**
     * Determines which tab should be visual selected based on the top visible menu item.
     */
    private fun determineSelectedTab() {

        // While a tap-driven scroll runs, both the slide and the selection are skipped.
        if (onTabsTapped) {
            return
        }

        var tab: TabLayout.Tab? = null
        // With no visible rows the position is -1. That is below the first header, so the tabs
        // hide and the first tab is chosen.
        val menuLayoutManager =
            binding?.categoryList?.layoutManager as LinearLayoutManager?
        val topVisibleIndex =
            menuLayoutManager?.findFirstVisibleItemPosition() ?: return

        // Above the first header the tabs hide; otherwise they are shown if hidden.
        if (topVisibleIndex < headerPositions[0]) {
            if (areTabsVisible) {
                animateTabLayout(0)
            }
        } else if (areTabsVisible.not()) {
            val toolbarHeight = binding?.toolbar?.measuredHeight ?: 0
            animateTabLayout(toolbarHeight)
        }

        val tabLayout = binding?.tabLayout ?: return
        // Example with headers [0, 4, 9]: a top row of 12 selects tab 2, a row of 4 selects tab 1,
        // and a row of 6 reaches the loop, which stops at 9 (i = 2) and selects tab 1.
        if (topVisibleIndex < headerPositions[0]) {
            tab = tabLayout.getTabAt(0)
        } else if (topVisibleIndex > headerPositions[headerPositions.size - 1]) {
            tab = tabLayout.getTabAt(tabLayout.tabCount - 1)
        } else if (headerPositions.contains(topVisibleIndex)) {
            tab = tabLayout.getTabAt(headerPositions.indexOf(topVisibleIndex))
        } else {
            for (i in 0 until headerPositions.size) {
                if (headerPositions[i] > topVisibleIndex) {
                    // Here the top row is past the first header, so i is at least 1 and i - 1
                    // never goes below 0.
                    tab = tabLayout.getTabAt(i - 1)
                    break
                }
            }
        }

        // Selecting only an unselected tab avoids repeated selection events.
        if (tab != null && tab.isSelected.not()) {
            tab.select()
        }
    }

    /**
     * index is a tab position and is used directly as the index into headerPositions.
     */
    private fun scrollToSection(index: Int) {
        val menuLayoutManager =
            binding?.categoryList?.layoutManager as LinearLayoutManager?
        val topIndex = menuLayoutManager?.findFirstVisibleItemPosition() ?: return

        // No scroll when the section header is already the top visible item, so the tap is over.
        if (topIndex != headerPositions[index]) {
            binding?.categoryList?.let {
                ViewUtils.scrollToItem(it, headerPositions[index])
            }
        } else {
            // No scroll happens, so no idle state will clear the flag; it is cleared here instead.
            onTabsTapped = false
        }
    }

    /**
     * categoryIndex selects the category and productIndex the product within it.
     */
    private fun launchProductScreen(categoryIndex: Int, productIndex: Int) {
        // The product's index within its category is stored under "OptionIndex".
        val productBundle = BundleBuilder.build(
            "CategoryIndex" to categoryIndex,
            "OptionIndex" to productIndex,
            "VendorName" to vendor?.details?.name
        )

        ProductOptionsFragment.newInstance(productBundle)
            .display(requireActivity())
    }

    /**
     * The summary receives this fragment's own arguments bundle.
     */
    private fun showOrderSummary() {
        bundle?.let {
            OrderSummaryFragment.newInstance(it).display(requireActivity())
        }
    }

    /**
     * The sheet is built only when a vendor is known and none exists yet. Later calls reshow it
     * only if it is not visible, and with no vendor and no sheet nothing happens.
     */
    private fun showVendorDetails() {

        if (vendor != null && bottomSheet == null) {
            bottomSheet = VendorDetailsBottomSheet.newInstance(vendor!!)
            bottomSheet?.show(parentFragmentManager, bottomSheet?.tag)
        } else if (bottomSheet?.isVisible == false) {
            bottomSheet?.show(parentFragmentManager, bottomSheet?.tag)
        }
    }

    //-- MenuPresenter.MenuView

    override fun presentVendorDetails() {
        showVendorDetails()
    }

    /**
     * Tab titles and header positions arrive together, so tab i pairs with headerPositions[i].
     */
    override fun presentTabs(tabs: List<String>, headerPositions: List<Int>) {
        binding?.tabLayout?.setTabs(tabs)
        this.headerPositions = headerPositions
    }

    /**
     * Categories are searched in order and the first match wins. Example: a product at position 1
     * of category 2 launches (2, 1). With no match both indices stay -1 and nothing opens.
     */
    override fun presentProduct(productId: String) {
        val menu = vendor?.menu ?: return
        var categoryIndex = -1
        var productIndex = -1

        for (i in menu.indices) {
            // productIndex is reset for each category, and the `also` below records that
            // category's search result.
            productIndex = -1

            if (menu[i].products.indexOfFirst { it.productID == productId }
                    .also { index: Int -> productIndex = index }
            != -1
            ) {
                categoryIndex = i
                break
            }
        }

        if (categoryIndex >= 0 && productIndex >= 0) {
            launchProductScreen(categoryIndex, productIndex)
        }
    }

    override fun presentListItems(items: List<BindingItem<*>>) {
        // Decoration is added only while the list has no adapter, so repeated calls do not stack
        // dividers. The decoration keeps the items from that first call.
        binding?.categoryList?.adapter ?: run {
            val divider = ContextCompat.getDrawable(requireContext(), R.drawable.list_divider)
            val margin =
                UiUtils
                    .dpToPx(16.0f, requireContext()).toInt()
            divider?.let {
                binding?.categoryList?.addItemDecoration(
                    ListDividerDecoration(
                        items, it, margin, margin
                    )
                )
            }
        }

        binding?.categoryList?.let {
            ViewUtils.setItems(it, items)
        }
    }

    //-- Listener

    /**
     * Keeps the tab layout in step with the scrolling menu list.
     *
     * @property fragment The fragment whose tabs are updated.
     */
    class ScrollListener(private val binding: VendorMenuBinding,
                             private val fragment: VendorMenuFragment) : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Idle marks the end of a tap-driven scroll, so scroll position drives the tab
            // selection again.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                fragment.onTabsTapped = false
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            // The list is at the bottom while the top row is still before the last header, meaning
            // the last section is too short to reach the top. In that case the last tab is forced.
            val canScrollUp = recyclerView.canScrollVertically(-1)
            val scrolledToBottom = recyclerView.canScrollVertically(1).not()
            val menuLayoutManager =
                binding.categoryList?.layoutManager as LinearLayoutManager?
            val topVisibleIndex = menuLayoutManager?.findFirstVisibleItemPosition() ?: 0

            // Example with headers [0, 4, 9]: at the bottom with a top row of 7, the last tab is
            // selected even though determineSelectedTab would pick tab 1.
            if (canScrollUp
                && scrolledToBottom
                && binding.tabLayout.tabCount > 1
                && fragment.headerPositions.last() > topVisibleIndex
            ) {
                if (fragment.areTabsVisible.not()) {
                    // The fragment's binding can be null after onDestroyView even though this
                    // listener's binding is still set.
                    val toolbarHeight =
                        if (fragment.binding == null) 0
                        else fragment.binding?.toolbar?.measuredHeight ?: 0

                    fragment.animateTabLayout(toolbarHeight)
                }
                binding.tabLayout
                    .getTabAt(binding.tabLayout.tabCount - 1)?.select()
            } else {
                fragment.determineSelectedTab()
            }
        }
    }

    /**
     * Allows the footer button to be enabled when the animation has completed.
     */
    class FooterEnableListener (
        private val footerButton: FooterButton) : SimpleAnimatorListener() {

        override fun onAnimationEnd(animation: Animator) {
            // Enabling the button at the end of the fade lets taps through only once it is fully
            // shown.
            footerButton.isEnabled = true
        }
    }
}
