/*
 * Shows the order summary screen and acts as the view for OrderSummaryPresenter. The fragment
 * forwards taps, back presses and dialog choices to the presenter, and the presenter calls the
 * present methods back to render list items, open selectors, dialogs and bottom sheets, and report
 * results. The presenter is built by hand in onCreate, so it exists before any view callback can
 * reach it. Cart contents live in the shared CartManager, while the presenter works on its own
 * snapshot, which is written back before leaving the screen or editing a product. The view binding
 * exists only between onCreateView and onDestroyView, so all view access goes through the nullable
 * binding.
 */
package com.dalteza.fusionapplication.feature.ordering.ordersummary

import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import databinding.FragmentOrderSummaryBinding
import com.dalteza.fusionapplication.common.BackPressListener
import com.dalteza.fusionapplication.common.CbreModalDialog
import com.dalteza.fusionapplication.common.MainActivity
import com.dalteza.fusionapplication.common.SelectionDialogFragment
import com.dalteza.fusionapplication.common.SelectionItem
import com.dalteza.fusionapplication.common.SelectionListener
import com.dalteza.fusionapplication.data.HostApi
import com.dalteza.fusionapplication.data.model.response.ordering.OrderDeliveryLocationModel
import com.dalteza.fusionapplication.data.model.response.ordering.OrderDeliveryTimesModel
import com.dalteza.fusionapplication.data.model.response.ordering.Product
import com.dalteza.fusionapplication.data.policy.Policy
import com.dalteza.fusionapplication.data.repository.OrderRepository
import com.dalteza.fusionapplication.data.repository.OrderingApiRepository
import com.dalteza.fusionapplication.feature.legal.ActivityTerms
import com.dalteza.fusionapplication.feature.ordering.orderconfirmation.OrderConfirmationFragment
import com.dalteza.fusionapplication.feature.ordering.productoptions.ProductOptionsFragment
import com.dalteza.fusionapplication.feature.ordering.tipping.OrderTippingBottomSheet
import com.dalteza.fusionapplication.feature.payment.selectpayment.SelectPaymentMethodBottomSheet
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker
import com.dalteza.fusionapplication.utility.analytics.model.EventCategory
import com.dalteza.fusionapplication.utility.analytics.model.EventName
import com.dalteza.fusionapplication.utility.analytics.model.EventParameter
import com.dalteza.fusionapplication.utility.analytics.model.ScreenName
import com.dalteza.hosty.R
import javax.inject.Inject
import com.dalteza.fusionapplication.utility.StringUtils
import extensions.ViewUtils
import cart.CartManager
import mappers.PaymentTypeMapper
import adapter.BindingItem
import policy.PolicyManager
import com.dalteza.fusionapplication.common.base.CbreFragment
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(CbreFragment::class)
class OrderSummaryFragment : Hilt_OrderSummaryFragment(), BackPressListener, OrderSummaryPresenter.OrderSummaryView {

    /**
     * Hilt fills this field when the fragment attaches, so it is already set when onCreate builds
     * the ordering API repository from it.
     */
    @Inject
    lateinit var hostApi: HostApi

    /**
     * This is null outside the view lifecycle. Callers use safe calls so that late presenter
     * callbacks or posted runnables do nothing once the view is gone.
     */
    private var binding: FragmentOrderSummaryBinding? = null
    private lateinit var orderSummaryPresenter: OrderSummaryPresenter
    /**
     * This starts as "now" and is only rewritten by the "editDaily" check in initializeControls.
     */
    private var orderType: String = "now"
    private var thisVendorPolicy: Policy? = null
    private var defaultPromoCode: String? = null
    private var isFromOrderHistory = false
    private var isEditDaily = false
    private var bundle: Bundle? = null
    /**
     * The flag is kept on the fragment instance rather than on the view, so delivery locations
     * load once even if the view is recreated, for example when the fragment returns from the back
     * stack.
     */
    private var fetchedLocations = false

    /**
     * This runs after layout to decide whether the place-order button shows. If every item fits on
     * screen, the button is always shown; otherwise the presenter decides.
     */
    private val buttonRunnable = Runnable {
        val recycler = binding?.recyclerView ?: return@Runnable
        val manager = recycler.layoutManager as LinearLayoutManager? ?: return@Runnable

        val firstVisible = manager.findFirstVisibleItemPosition()
        val lastCompletelyVisible = manager.findLastCompletelyVisibleItemPosition()
        // For example, with 5 items, a first visible position of 0 and a last completely visible
        // position of 4 (itemCount - 1), the whole list fits. A last completely visible position
        // of 3 means the list scrolls.
        val isEntireListVisible = firstVisible == 0 && lastCompletelyVisible == manager.itemCount - 1

        binding?.placeOrderButton?.visibility =
            if (isEntireListVisible || orderSummaryPresenter.shouldShowPlaceOrderButton()) View.VISIBLE else View.GONE

        // The scroll state is posted rather than set directly, so the presenter hears about it
        // after the current layout pass instead of re-entering it.
        binding?.recyclerView?.post { orderSummaryPresenter.updateScrollState(!isEntireListVisible) }
    }

    companion object {
        fun newInstance(bundle: Bundle): OrderSummaryFragment {
            val fragment = OrderSummaryFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val repository = OrderRepository()
        val apiRepository = OrderingApiRepository(hostApi)
        // The presenter needs the component in its constructor, and the component then injects
        // into that same presenter, so these two steps must stay in this order.
        val component = OrderSummaryComponent(repository, apiRepository)
        orderSummaryPresenter = OrderSummaryPresenter(component, sharedPrefWrapper, resourceWrapper, this)
        component.inject(orderSummaryPresenter)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // This runs before inflation so that the arguments and the promo code are read before
        // onViewCreated passes them to the presenter.
        initializeData()
        // This runs on every view creation, so returning to the screen from the back stack logs
        // the screen view again.
        AnalyticsTracker.trackScreen(
            activity = activity,
            screenName = ScreenName.F_B_ORDER_SUMMARY.key,
            category = EventCategory.FOOD_AND_BEV.key,
            pageURL = null
        )

        binding = FragmentOrderSummaryBinding.inflate(inflater, container, false)
        return binding?.root
    }

    /**
     * Dropping the binding here keeps the fragment from holding views after they are destroyed;
     * buttonRunnable checks for this null case.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onEvent(event: Int) {
        // Event 1 is the back press
        if (event == 1) {
            handleBackPress()
        }
    }

    private fun handleBackPress() {
        orderSummaryPresenter.navigateBack()
    }

    /**
     * The bottom navigation is hidden each time the screen resumes, because other screens may have
     * shown it again.
     */
    override fun onResume() {
        super.onResume()
        (activity as? MainActivity)?.setBottomNavigationVisibility(View.GONE)
    }

    /**
     * This registers the fragment for activity events such as back presses while it is started.
     * The cast throws if the host is not MainActivity.
     */
    override fun onStart() {
        super.onStart()
        (requireActivity() as MainActivity).setListener(this)
    }

    /**
     * This unregisters the fragment so that a stopped fragment no longer receives onEvent calls.
     */
    override fun onStop() {
        super.onStop()
        (requireActivity() as MainActivity).setListener(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initializeControls()

        // If the cart has no vendor id, the flag is still set, so the load is not retried on later
        // view creations.
        if (!fetchedLocations) {
            CartManager.getVendor()?.details?.vendorID?.let {
                orderSummaryPresenter.loadDeliveryLocations(it)
            }
            fetchedLocations = true
        }
    }

    private fun initializeData() {
        // The arguments are kept so that presentEditProduct can reuse them. A missing
        // "OrderHistory" key reads as false.
        arguments?.let { args ->
            bundle = args
            isFromOrderHistory = args.getBoolean("OrderHistory")
        }
        defaultPromoCode = cbreConfig.buildingData.defaultPromoCode
    }

    private fun initializeControls() {
        cbreToolbar.showBackButton()
        cbreToolbar.setOnBackClickListener {
            handleBackPress()
        }

        if (orderType.equals("editDaily", ignoreCase = true)) {
            isEditDaily = true
            orderType = "daily"
        }

        binding?.placeOrderButton?.setOnClickListener {
            orderSummaryPresenter.onPlaceOrderClicked()
        }

        // thisVendorPolicy stays null when the cart has no vendor. The presenter and presentTerms
        // both receive that null as it is.
        val policies = PolicyManager.getInstance().policies
        CartManager.getVendor()?.details?.vendorID?.let {
            thisVendorPolicy = policies.getPolicy(it)
        }

        orderSummaryPresenter.initialize(
            thisVendorPolicy,
            cbreConfig.buildingData.currencySymbol,
            defaultPromoCode,
            isFromOrderHistory
        )
    }

    /**
     * This sends one purchase event per product. The re-order flag is added only when the order
     * started from order history.
     */
    private fun configureEventTrack(productName: String, productId: String) {
        val bundle = Bundle().apply {
            putString(EventParameter.PRODUCT_NAME.key, productName)
            putString(EventParameter.PRODUCT_ID.key, productId)
            if (isFromOrderHistory) {
                putString(EventParameter.RE_ORDER.key, "Yes")
            }
        }
        AnalyticsTracker.trackEvent(context, "ecommerce_purchase", EventCategory.FOOD_AND_BEV.key, productId, bundle)
    }

    override fun presentTerms() {
        val intent = ActivityTerms.createIntent(requireContext(), thisVendorPolicy, ActivityTerms.Mode.READ)
        startActivity(intent)
    }

    /**
     * deliveryLocations and deliveryCosts are parallel lists read by the same index, so they must
     * have equal length.
     */
    override fun presentDeliveryLocationSelector(
        location: OrderDeliveryLocationModel,
        deliveryLocations: ArrayList<String>,
        deliveryCosts: ArrayList<Float?>
    ) {
        val currencySymbol = cbreConfig.buildingData.currencySymbol
        val selectionItems = mutableListOf<SelectionItem>()

        deliveryLocations.forEachIndexed { index, name ->
            val cost = deliveryCosts[index]
            var costText: String? = null
            // A null or zero cost shows no price. For example, costs [null, 0f, 2.5f] give price
            // text only on the third row.
            if (cost != null && cost != 0f) {
                costText = StringUtils.formatPrice(cost, currencySymbol)
            }
            selectionItems.add(SelectionItem(name, costText))
        }

        // The initial selection is the index of the current location's name. It is -1 when that
        // name is not in the list.
        val fragment = SelectionDialogFragment.newInstance(
            selectionItems,
            deliveryLocations.indexOf(location.name),
            object : SelectionListener {
                override fun onSelection(index: Int) {
                    // The chosen name and its cost are read back by the same index that built the
                    // row.
                    orderSummaryPresenter.onDeliveryLocationSelected(deliveryLocations[index], deliveryCosts[index])
                }
            }
        )
        fragment.show(parentFragmentManager, "location")
    }

    override fun presentDeliveryTimeSelector(time: OrderDeliveryTimesModel, timesArray: ArrayList<String>) {
        // Times have no secondary text, and the current selection is matched by title.
        val items = timesArray.map { SelectionItem(it, null) }
        val fragment = SelectionDialogFragment.newInstance(
            items,
            timesArray.indexOf(time.title),
            object : SelectionListener {
                override fun onSelection(index: Int) {
                    orderSummaryPresenter.onDeliveryTimeSelected(timesArray[index])
                }
            }
        )
        fragment.show(parentFragmentManager, "time")
    }

    override fun presentExitScreen() {
        // The presenter's working copy is written back to the shared cart before leaving, so edits
        // made here persist.
        CartManager.setCartProducts(orderSummaryPresenter.getCartSnapshot())
        onBackPressed()
    }

    /**
     * Only confirmation is handled here, and it leaves the screen.
     */
    override fun presentEditCartModal() {
        CbreModalDialog
            .newInstance(
                CbreModalDialog.DisplayMode.EDIT_CART,
                object : CbreModalDialog.ModalDialogListener {
                    override fun onConfirm() {
                        onBackPressed()
                    }
                }
            )
            .show(parentFragmentManager, "edit_cart")
    }

    override fun presentOutOfStockProduct() {
        CbreModalDialog
            .newInstance(CbreModalDialog.DisplayMode.SOLD_OUT_PRODUCTS)
            .show(parentFragmentManager, "sold_out")
    }

    override fun presentSelectPayment() {
        // The payment types and label come from the cart's vendor; with no vendor, null is passed
        // to the mapper and the sheet.
        val paymentTypes = CartManager.getVendor()?.details?.paymentTypes
        val mappedTypes = PaymentTypeMapper.map(paymentTypes)
        val vendorPaymentLabel = CartManager.getVendor()?.details?.paymentLabel

        SelectPaymentMethodBottomSheet
            .newInstance(mappedTypes, vendorPaymentLabel)
            .apply {
                setListener { selected ->
                    orderSummaryPresenter.onPaymentMethodSelected(selected)
                }
            }
            .show(parentFragmentManager, null)
    }

    override fun showTipping() {
        OrderTippingBottomSheet
            .newInstance()
            .apply {
                // Both the percentage and the computed amount go to the presenter.
                listener = object : OrderTippingBottomSheet.TipSelectionListener {
                    override fun onTipSelected(tipPercentage: Int, tipAmount: Float) =
                        orderSummaryPresenter.onTipChanged(tipPercentage, tipAmount)
                }
            }
            .show(parentFragmentManager, null)
    }

    override fun presentOrderSummaryItems(adapterItems: List<BindingItem<*>>, scrollPosition: Int) {
        // Presenter results can arrive after the view is destroyed, so these updates are skipped
        // then.
        if (view == null) return

        binding?.recyclerView?.let { recycler ->
            ViewUtils.setItems(recycler, adapterItems)

            // A negative scrollPosition means no scroll is wanted. Scrolling also waits until the
            // recycler has an adapter.
            if (recycler.adapter != null && scrollPosition >= 0) {
                recycler.smoothScrollToPosition(scrollPosition)
            }

            // Any pending check is removed first, so rapid updates leave a single check. That
            // check is posted to run after the new items are laid out, so the visible positions it
            // reads are current.
            recycler.removeCallbacks(buttonRunnable)
            recycler.post(buttonRunnable)
        }
    }

    override fun presentPlaceOrderButton(text: String, enabled: Boolean) {
        binding?.placeOrderButton?.apply {
            setText(text)
            // The button gets the inverse of enabled, so enabled = false marks it with the
            // fake-disabled state.
            setFakeDisabled(!enabled)
        }
    }

    override fun presentEditProduct(
        product: Product,
        uniqueProductId: String,
        quantity: Int,
        position: Int,
        incompleteError: String?
    ) {
        // The cart snapshot is saved first so the product options screen sees the current cart
        // contents.
        CartManager.setCartProducts(orderSummaryPresenter.getCartSnapshot())

        // This reuses and changes the fragment's own arguments bundle. If the fragment was created
        // without arguments, nothing opens.
        bundle?.let { bundle ->
            bundle.remove("Product")
            bundle.putSerializable("Product", product)
            bundle.putInt("Product_Count", quantity)
            bundle.putString("Product_Guid", uniqueProductId)
            bundle.putInt("Product_Size", position)
            bundle.putString("Product_Incomplete", incompleteError)
            ProductOptionsFragment.newInstance(bundle).display(requireActivity())
        }
    }

    override fun presentGenericError() {
        CbreModalDialog
            .newInstance(CbreModalDialog.DisplayMode.ORDER_ERROR)
            .show(parentFragmentManager, "order_error")
    }

    override fun presentOrderErrorMessage(errorMessage: String) {
        // The title comes from resources, and the message text is shown unchanged as the dialog
        // body.
        val title = getStringFromResourceWrapper(R.string.ordering_problem_with_order)
        val descSpannable = SpannableString.valueOf(errorMessage)

        CbreModalDialog
            .newInstance(
                title,
                descSpannable,
                null,
                getStringFromResourceWrapper(R.string.common_close)
            )
            .show(parentFragmentManager, "order_error")
    }

    override fun presentOrderSuccess(orderId: String) {
        // The purchase events are sent before the confirmation screen replaces this one, while the
        // cart still holds the ordered products.
        prepareOrderDetailTracker()
        showOrderConfirmation(orderId)
    }

    override fun presentTrackProductRemoved(id: String) {
        sendRemoveCartToAnalytics(id)
    }

    /**
     * EmptyCartListener handles the user's confirmation, reporting removedIds through
     * sendRemoveCartToAnalytics.
     */
    override fun presentEmptyCart(removedIds: List<String>) {
        CbreModalDialog
            .newInstance(
                CbreModalDialog.DisplayMode.EMPTY_CART,
                EmptyCartListener(removedIds, this)
            )
            .show(parentFragmentManager, "empty_cart")
    }

    private fun prepareOrderDetailTracker() {
        // Products flagged as removed are excluded, so only the remaining cart items are reported
        // as purchased.
        val trackedProducts = CartManager.getCartProducts().filterNot { it.isRemoved }
        trackedProducts.forEach {
            configureEventTrack(it.name, it.id)
        }
    }

    /**
     * This is internal so that EmptyCartListener can call it. Nothing is sent when the fragment
     * has no context, for example after it detaches.
     */
    internal fun sendRemoveCartToAnalytics(productId: String) {
        context?.let { context ->
            val bundle = bundleOf(EventParameter.PRODUCT_ID.key to productId)
            AnalyticsTracker.trackEvent(
                context,
                EventName.FOOD_AND_BEV_REMOVE_FROM_CART.key,
                EventCategory.FOOD_AND_BEV.key,
                productId,
                bundle
            )
        }
    }

    private fun showOrderConfirmation(orderId: String) {
        // isFromOrderHistory is passed along so the confirmation screen knows the order was a
        // re-order.
        OrderConfirmationFragment.create(orderId, isFromOrderHistory).display(requireActivity())
    }
}
