/*
 * Drives the order summary screen from state held in this presenter. initialize copies the cart
 * lines from CartManager and asks the component for saved cards. Delivery options load through
 * loadDeliveryLocations. Each result comes back through an internal on…Loaded callback that
 * updates the state. After every change presentItems rebuilds the whole row list. When a change
 * can move the price, refreshPrice asks the component for a server price, which lands in
 * onPriceLoaded. onPlaceOrderClicked checks its preconditions in a fixed order before calling
 * component.placeOrder. isPlacing then blocks further submissions until onOrderPlaced or
 * onOrderFailed clears it.
 */
package com.dalteza.fusionapplication.feature.ordering.ordersummary

import adapter.BindingItem
import cart.CartManager
import com.dalteza.fusionapplication.common.base.BasePresenter
import com.dalteza.fusionapplication.common.base.ResourceWrapper
import com.dalteza.fusionapplication.common.base.SharedPrefWrapper
import com.dalteza.fusionapplication.data.PaymentType
import com.dalteza.fusionapplication.data.model.response.ordering.OrderDeliveryLocationModel
import com.dalteza.fusionapplication.data.model.response.ordering.OrderDeliveryTimesModel
import com.dalteza.fusionapplication.data.model.response.ordering.OrderHistoryModel
import com.dalteza.fusionapplication.data.model.response.ordering.OrderPriceDetails
import com.dalteza.fusionapplication.data.model.response.ordering.Product
import com.dalteza.fusionapplication.data.policy.Policy
import com.dalteza.fusionapplication.feature.ordering.model.CartProduct
import com.dalteza.fusionapplication.feature.payment.CardModel
import com.dalteza.fusionapplication.feature.payment.selectpayment.model.PaymentMethod
import com.dalteza.fusionapplication.utility.StringUtils
import com.dalteza.hosty.R
import menulist.MenuRowItem
import network.ErrorResponse

/**
 * The order summary: the cart's lines (a line removed here is flagged isRemoved, so price requests
 * leave it out, until the snapshot is written back to the cart), the delivery slot, payment method,
 * tip and T&Cs, the server's price, and placing the order.
 */
class OrderSummaryPresenter(
    private val component: OrderSummaryComponent,
    private val sharedPrefWrapper: SharedPrefWrapper,
    private val resourceWrapper: ResourceWrapper,
    private val view: OrderSummaryView,
) {
    interface OrderSummaryView : BasePresenter.BaseView {
        fun presentTerms()
        fun presentDeliveryLocationSelector(location: OrderDeliveryLocationModel, deliveryLocations: ArrayList<String>, deliveryCosts: ArrayList<Float?>)
        fun presentDeliveryTimeSelector(time: OrderDeliveryTimesModel, timesArray: ArrayList<String>)
        fun presentExitScreen()
        fun presentEditCartModal()
        fun presentOutOfStockProduct()
        fun presentSelectPayment()
        fun showTipping()
        fun presentOrderSummaryItems(adapterItems: List<BindingItem<*>>, scrollPosition: Int)
        fun presentPlaceOrderButton(text: String, enabled: Boolean)
        fun presentEditProduct(product: Product, uniqueProductId: String, quantity: Int, position: Int, incompleteError: String?)
        fun presentGenericError()
        fun presentOrderErrorMessage(errorMessage: String)
        fun presentOrderSuccess(orderId: String)
        fun presentTrackProductRemoved(id: String)
        fun presentEmptyCart(removedIds: List<String>)
    }

    /**
     * Removed entries stay in this list with their flag set, so every reader goes through
     * activeLines, which filters them out on each access.
     */
    private var lines: List<CartProduct> = emptyList()
    private var vendorPolicy: Policy? = null
    private var currencySymbol: String? = null
    private var promoCode: String? = null
    private var isFromOrderHistory = false
    private var locations: List<OrderDeliveryLocationModel> = emptyList()
    private var times: List<OrderDeliveryTimesModel> = emptyList()
    private var location: OrderDeliveryLocationModel? = null
    private var time: OrderDeliveryTimesModel? = null
    private var paymentMethod: PaymentMethod? = null
    /**
     * The tip percentage is sent with both the price and the order requests, and it starts at zero
     * until onTipChanged sets it.
     */
    private var tipPercentage = 0
    private var termsAccepted = false
    private var price: OrderPriceDetails? = null
    private var isScrollable = false
    /**
     * Set from the moment the order is submitted until either callback arrives; it disables the
     * button and makes repeated clicks return silently.
     */
    private var isPlacing = false

    private val activeLines get() = lines.filterNot { it.isRemoved }
    /**
     * Read from CartManager on every access, so it always reflects the cart's current vendor; when
     * it is null, refreshPrice and onPlaceOrderClicked do nothing.
     */
    private val vendorDetail get() = CartManager.getVendor()?.details

    fun initialize(vendorPolicy: Policy?, currencySymbol: String?, defaultPromoCode: String?, isFromOrderHistory: Boolean) {
        this.vendorPolicy = vendorPolicy
        this.currencySymbol = currencySymbol
        this.promoCode = defaultPromoCode
        this.isFromOrderHistory = isFromOrderHistory
        lines = CartManager.getCartProducts()
        // Cards load only while no payment method is chosen, so calling initialize again keeps the
        // user's earlier choice.
        if (paymentMethod == null) component.loadCards()
        presentItems()
        // Rows are drawn first with whatever price is held (or none), and the server price
        // replaces them once onPriceLoaded runs.
        refreshPrice()
    }

    fun loadDeliveryLocations(vendorId: String) = component.loadDeliveryOptions(vendorId)

    fun shouldShowPlaceOrderButton() = !isScrollable

    /** A list longer than the screen hides the footer button, so the list then ends with its own place-order row. */
    fun updateScrollState(isScrollable: Boolean) {
        // Repeated reports of the same scroll state return here, so the list is rebuilt only when
        // the state actually flips.
        if (this.isScrollable == isScrollable) return
        this.isScrollable = isScrollable
        presentItems()
    }

    fun navigateBack() {
        // When the screen was opened from order history, back offers the edit-cart modal instead
        // of leaving.
        if (isFromOrderHistory) view.presentEditCartModal() else view.presentExitScreen()
    }

    fun getCartSnapshot(): List<CartProduct> = activeLines

    fun onDeliveryLocationSelected(location: String, cost: Float?) {
        // The first loaded location with that name is reused; if none matches, a new model is
        // built from the given name and cost, so the choice holds even before options load.
        this.location = locations.firstOrNull { it.name == location } ?: OrderDeliveryLocationModel(location, cost)
        // The cart keeps only the location's name, not its cost.
        CartManager.setDeliveryLocation(location)
        presentItems()
        // The price is reloaded because the location can change the delivery cost; a time change
        // (below) does not trigger a reload.
        refreshPrice()
    }

    fun onDeliveryTimeSelected(time: String) {
        // An unknown title yields null, and that null is written to the cart too, clearing its
        // time.
        this.time = times.firstOrNull { it.title == time }
        CartManager.setDeliveryTime(this.time)
        presentItems()
    }

    fun onPaymentMethodSelected(selected: PaymentMethod) {
        paymentMethod = selected
        // Only a card's id is saved, so onCardsLoaded can preselect it next time; choosing
        // pay-later saves nothing.
        if (selected is PaymentMethod.CardMethod) sharedPrefWrapper.saveSelectedCardId(selected.id)
        presentItems()
    }

    fun onTipChanged(percentage: Int, tipAmount: Float) {
        tipPercentage = percentage
        presentItems()
        refreshPrice()
    }

    fun onPlaceOrderClicked() {
        val vendorId = vendorDetail?.vendorID
        // The first matching branch wins. For example, a sold-out line with no payment method
        // shows only the out-of-stock message. A missing vendor or an order in flight returns with
        // no feedback.
        when {
            isPlacing || vendorId == null -> return
            activeLines.any { it.product.soldOut == "1" } -> view.presentOutOfStockProduct()
            // A location is demanded only when the vendor offers any; with an empty list this
            // check passes.
            locations.isNotEmpty() && location == null -> selectLocation()
            paymentMethod == null -> view.presentSelectPayment()
            vendorPolicy?.isMandatory == true && !termsAccepted ->
                view.presentOrderErrorMessage(resourceWrapper.getString(R.string.order_summary_accept_terms_error, vendorPolicy?.title))
            else -> {
                isPlacing = true
                view.showLoading()
                // Pay-later leaves card null, so the order goes out with a null card id.
                val card = paymentMethod as? PaymentMethod.CardMethod
                component.placeOrder(
                    card?.id, vendorId, activeLines, paymentType(), tipPercentage, location?.name, time?.title, promoCode
                )
            }
        }
    }

    internal fun onDeliveryOptionsLoaded(locations: List<OrderDeliveryLocationModel>, times: List<OrderDeliveryTimesModel>) {
        this.locations = locations
        this.times = times
        // An existing choice is kept; only an unset location or time defaults to the first option.
        if (location == null) location = locations.firstOrNull()
        if (time == null) time = times.firstOrNull()
        // Both values are written to the cart on every load, even when unchanged or null.
        CartManager.setDeliveryTime(time)
        CartManager.setDeliveryLocation(location?.name)
        presentItems()
        refreshPrice()
    }

    internal fun onCardsLoaded(cards: List<CardModel>) {
        // Cards are ignored once a method is chosen, or when the vendor's payment types do not
        // include PAY_NOW; a null list counts as not including it.
        if (paymentMethod != null || vendorDetail?.paymentTypes?.contains(PaymentType.PAY_NOW) != true) return
        val savedId = sharedPrefWrapper.getSelectedCardId()
        // The saved card wins if it is still present, otherwise the first card; with no cards, no
        // method is set.
        val card = cards.firstOrNull { it.cardId == savedId } ?: cards.firstOrNull() ?: return
        paymentMethod = PaymentMethod.CardMethod(card.cardId, card.last4, card.brand)
        presentItems()
    }

    internal fun onPriceLoaded(price: OrderPriceDetails?) {
        // A null price removes the price rows and disables the footer button, since canPlaceOrder
        // requires a price.
        this.price = price
        presentItems()
    }

    internal fun onOrderPlaced(order: OrderHistoryModel) {
        isPlacing = false
        view.hideLoading()
        // The local snapshot, without removed lines, is written back to the cart only after a
        // successful order.
        CartManager.setCartProducts(activeLines)
        view.presentOrderSuccess(order.orderId.orEmpty())
    }

    internal fun onOrderFailed(error: ErrorResponse) {
        isPlacing = false
        view.hideLoading()
        val message = error.message
        when {
            // The error code is checked before the message, so a sold-out error never shows the
            // server's text; a null or empty message falls back to the generic error.
            error.code == SOLD_OUT_CODE -> view.presentOutOfStockProduct()
            message.isNullOrEmpty() -> view.presentGenericError()
            else -> view.presentOrderErrorMessage(message)
        }
    }

    private fun refreshPrice() {
        val vendorId = vendorDetail?.vendorID ?: return
        // No request is made for an empty cart, so the last loaded price stays in place.
        if (activeLines.isEmpty()) return
        val cardId = (paymentMethod as? PaymentMethod.CardMethod)?.id.orEmpty()
        component.loadPrice(cardId, vendorId, activeLines, paymentType(), tipPercentage, location?.name)
    }

    /**
     * A card maps to PAY_NOW and pay-later to PAY_ON_ARRIVAL. With nothing chosen, the vendor's
     * first listed type is used, or INVALID_TYPE when the vendor lists none.
     */
    private fun paymentType(): PaymentType = when (paymentMethod) {
        is PaymentMethod.CardMethod -> PaymentType.PAY_NOW
        PaymentMethod.LaterMethod -> PaymentType.PAY_ON_ARRIVAL
        null -> vendorDetail?.paymentTypes?.firstOrNull() ?: PaymentType.INVALID_TYPE
    }

    private fun selectLocation() {
        // The current choice is preselected, else the first option; with no locations, no selector
        // opens.
        val selected = location ?: locations.firstOrNull() ?: return
        // Both lists are built from the same locations in the same order, so a name and its cost
        // share an index.
        view.presentDeliveryLocationSelector(selected, ArrayList(locations.map { it.name }), ArrayList(locations.map { it.cost }))
    }

    private fun selectTime() {
        val selected = time ?: times.firstOrNull() ?: return
        view.presentDeliveryTimeSelector(selected, ArrayList(times.map { it.title }))
    }

    private fun editLine(line: CartProduct, position: Int) {
        // The selected vendor is set to the cart's vendor before the editor opens.
        CartManager.setSelectedVendor(CartManager.getVendor())
        // position is the line's index among active lines, captured when the rows were built; no
        // incomplete error is passed.
        view.presentEditProduct(line.product, line.productId, line.quantity, position, null)
    }

    private fun removeLine(line: CartProduct) {
        // Removing the last active line sets no flag and does not rebuild the rows; the view is
        // asked to present the empty cart with that line's id instead.
        if (activeLines.size == 1) {
            view.presentEmptyCart(listOf(line.id))
            return
        }
        // The flag is set on the CartProduct object itself, and activeLines filters it out from
        // then on.
        line.isRemoved = true
        view.presentTrackProductRemoved(line.id)
        presentItems()
        refreshPrice()
    }

    private fun money(amount: Float) = StringUtils.formatPrice(amount, currencySymbol, true)

    private fun string(id: Int, vararg args: Any?) = resourceWrapper.getString(id, *args)

    /**
     * Before a server price exists, the label shows a local sum of price × quantity. For example,
     * 2 × 3.50 + 1 × 4.00 = 11.00, summed as Double and converted back to Float.
     */
    private fun placeOrderText() = string(
        R.string.ordering_place_order,
        price?.total?.displayPrice ?: money(activeLines.sumOf { (it.price * it.quantity).toDouble() }.toFloat())
    )

    /**
     * A location is not required here, so the button can be enabled while onPlaceOrderClicked
     * still opens the location selector.
     */
    private fun canPlaceOrder() = price != null && paymentMethod != null && !isPlacing &&
        (vendorPolicy?.isMandatory != true || termsAccepted)

    private fun paymentText(): String? = when (val method = paymentMethod) {
        is PaymentMethod.CardMethod -> string(R.string.order_summary_card, method.brand.orEmpty(), method.last4.orEmpty())
        PaymentMethod.LaterMethod -> vendorDetail?.paymentLabel ?: string(R.string.pay_on_arrival)
        null -> null
    }

    /**
     * The whole list is rebuilt each time, in this order: header, an item row and a remove row per
     * line, location, time, payment, tip, price rows, terms, and the place-order row.
     */
    private fun presentItems() {
        val items = ArrayList<BindingItem<*>>()
        items.add(MenuRowItem("header", string(R.string.ordering_your_order), null, null, isHeader = true))
        activeLines.forEachIndexed { index, line ->
            val options = line.options.mapNotNull { it.name }.joinToString(", ")
            items.add(MenuRowItem("line_${line.productId}", string(R.string.order_summary_line, line.quantity, line.name),
                options, money(line.price * line.quantity)) { editLine(line, index) })
            items.add(MenuRowItem("remove_${line.productId}", null, string(R.string.order_summary_remove), null) { removeLine(line) })
        }
        location?.let {
            items.add(MenuRowItem("location", string(R.string.order_summary_delivery_location), it.name,
                it.cost?.takeIf { cost -> cost > 0f }?.let(::money)) { selectLocation() })
        }
        time?.let { items.add(MenuRowItem("time", string(R.string.order_summary_delivery_time), it.title, null) { selectTime() }) }
        items.add(MenuRowItem("payment", string(R.string.order_summary_payment),
            paymentText() ?: string(R.string.order_summary_select_payment), null) { view.presentSelectPayment() })
        // The tip row needs the vendor to have tip options; it shows the percentage and the
        // server's tip amount once a price is loaded.
        if (!vendorDetail?.tipOptions.isNullOrEmpty()) {
            items.add(MenuRowItem("tip", string(R.string.order_summary_tip), "$tipPercentage%", price?.tip?.displayPrice) { view.showTipping() })
        }
        price?.let { addPriceRows(items, it) }
        vendorPolicy?.let { policy ->
            items.add(MenuRowItem("terms", policy.title, string(R.string.order_summary_read_terms), null) { view.presentTerms() })
            val accept = if (termsAccepted) R.string.order_summary_terms_accepted else R.string.order_summary_accept_terms
            items.add(MenuRowItem("terms_accept", string(accept, policy.title), null, null) {
                // Tapping toggles acceptance and rebuilds the rows, so the accept text and the
                // footer button state update together.
                termsAccepted = !termsAccepted
                presentItems()
            })
        }
        // This row appears exactly when shouldShowPlaceOrderButton returns false, so one
        // place-order control is always offered.
        if (isScrollable) {
            items.add(MenuRowItem("place_order", placeOrderText(), null, null, isHeader = true) { onPlaceOrderClicked() })
        }
        view.presentOrderSummaryItems(items, -1)
        // The footer button's text and enabled state are refreshed on every rebuild, even while it
        // is hidden.
        view.presentPlaceOrderButton(placeOrderText(), canPlaceOrder())
    }

    private fun addPriceRows(items: ArrayList<BindingItem<*>>, price: OrderPriceDetails) {
        items.add(MenuRowItem("subtotal", string(R.string.ordering_sub_total), null, price.subtotal.displayPrice))
        // Delivery and tip rows appear only for amounts above zero; subtotal, tax and total always
        // appear.
        if (price.delivery.amount > 0f) {
            items.add(MenuRowItem("delivery", string(R.string.order_summary_delivery), null, price.delivery.displayPrice))
        }
        items.add(MenuRowItem("tax", string(R.string.ordering_tax), null, price.tax.displayPrice))
        if (price.tip.amount > 0f) items.add(MenuRowItem("tip_amount", string(R.string.order_summary_tip), null, price.tip.displayPrice))
        items.add(MenuRowItem("total", string(R.string.common_total), null, price.total.displayPrice, isHeader = true))
    }

    private companion object {
        /**
         * Compared with the error code in onOrderFailed to choose the out-of-stock message.
         */
        const val SOLD_OUT_CODE = 1220
    }
}
