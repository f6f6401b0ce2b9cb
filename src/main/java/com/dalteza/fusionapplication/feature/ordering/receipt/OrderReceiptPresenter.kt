/*
 * Builds a past order's receipt as a list of binding rows and sends it to an attached view. It
 * also cancels the order through the interactor. Ordering again loads the vendor's current menu,
 * rebuilds the lines from it and replaces the cart. All view calls go through a nullable
 * reference, so results that arrive after setView(null) are dropped. Errors become toasts on the
 * application context.
 */
package com.dalteza.fusionapplication.feature.ordering.receipt

import adapter.BindingItem
import cart.CartManager
import com.dalteza.fusionapplication.common.base.ContextWrapper
import com.dalteza.fusionapplication.common.base.ResourceWrapper
import com.dalteza.fusionapplication.data.ApiCallback
import com.dalteza.fusionapplication.data.model.response.OpenCloseTime
import com.dalteza.fusionapplication.data.model.response.ordering.OrderHistoryModel
import com.dalteza.fusionapplication.data.model.response.ordering.Vendor
import com.dalteza.fusionapplication.feature.ordering.model.CartProduct
import com.dalteza.fusionapplication.utility.StringUtils
import com.dalteza.fusionapplication.utility.UiUtils
import com.dalteza.hosty.R
import menulist.MenuRowItem
import network.ErrorResponse
import ordering.receipt.ReceiptDetailsAdapterItem
import ordering.receipt.ReceiptPaymentDetailsAdapterItem
import ordering.receipt.VendorInfoItem
import java.util.UUID

/** A past order's receipt rows, cancelling it, and ordering it again from the vendor's current menu. */
class OrderReceiptPresenter(private val interactor: OrderReceiptInteractor, private val resourceWrapper: ResourceWrapper) {

    interface OrderReceiptView {
        fun presentCloseReceipt()
        fun presentReceiptDetails(receiptDetails: ArrayList<BindingItem<*>>)
        fun presentOrderCancelled(orderId: String)
        fun presentNoAvailableProducts()
        fun presentOrderAgain()
        fun presentOrderAgainOrderChanged()
        fun trackOrderAgainEvent(vendorID: String)
        fun presentInitialScrollPosition()
        fun presentVendorUnavailable(vendorName: String?, openingTime: Map<String, OpenCloseTime>)
    }

    /**
     * Held as nullable so setView(null) can detach the view; every callback uses a safe call on
     * it.
     */
    private var view: OrderReceiptView? = null

    fun setView(view: OrderReceiptView?) {
        this.view = view
    }

    fun initialize(orderHistory: OrderHistoryModel, currencySymbol: String) {
        fun money(amount: Float) = StringUtils.formatPrice(amount, currencySymbol, true)
        val rows = ArrayList<BindingItem<*>>()
        rows.add(VendorInfoItem(orderHistory.vendorName, orderHistory.vendorAddress, orderHistory.vendorPhone) { view?.presentCloseReceipt() })
        rows.add(
            ReceiptDetailsAdapterItem(
                orderHistory.orderId, orderHistory.status, orderHistory.statusText, orderHistory.receiptNumber, orderHistory.orderDate,
                listOfNotNull(orderHistory.deliveryLocation, orderHistory.deliveryTime).joinToString(", "),
                orderHistory.collectionCode, orderHistory.customFields ?: arrayListOf(),
            ) { view?.presentInitialScrollPosition() },
        )
        orderHistory.products.forEachIndexed { index, product ->
            val title = resourceWrapper.getString(R.string.order_summary_line, product.quantity, product.name.orEmpty())
            // Row keys use the list index, and each amount is the stored unit price times
            // quantity, for example 2 × 3.50 = 7.00.
            rows.add(MenuRowItem("product_$index", title, null, money(product.price * product.quantity)))
        }
        rows.add(MenuRowItem("subtotal", resourceWrapper.getString(R.string.ordering_sub_total), null, money(orderHistory.subtotal)))
        // Delivery and tip rows appear only when their amounts are above zero; subtotal, tax and
        // the payment row always appear.
        if (orderHistory.deliveryCost > 0f) {
            rows.add(MenuRowItem("delivery", resourceWrapper.getString(R.string.order_summary_delivery), null, money(orderHistory.deliveryCost)))
        }
        rows.add(MenuRowItem("tax", resourceWrapper.getString(R.string.ordering_tax), null, money(orderHistory.tax)))
        if (orderHistory.tip > 0f) rows.add(MenuRowItem("tip", resourceWrapper.getString(R.string.order_summary_tip), null, money(orderHistory.tip)))
        rows.add(
            ReceiptPaymentDetailsAdapterItem(
                orderHistory.cardType, orderHistory.cardDigits.orEmpty(), money(orderHistory.total), orderHistory.paymentStatus, orderHistory.paymentType,
            ),
        )
        view?.presentReceiptDetails(rows)
    }

    fun cancelOrder(orderId: String) {
        interactor.cancelOrder(orderId, object : ApiCallback<Any?> {
            override fun onSuccess(data: Any?) {
                view?.presentOrderCancelled(orderId)
            }

            override fun onError(errorResponse: ErrorResponse) = showError(errorResponse)
        })
    }

    /** Fills the cart with the order's lines as the vendor's menu has them now; a missing or changed line is told. */
    fun orderAgain() {
        val order = interactor.orderHistoryModel
        // The event is tracked before the vendor request, so it is recorded even if ordering again
        // then fails.
        view?.trackOrderAgainEvent(order.vendorId.orEmpty())
        interactor.loadVendor(object : ApiCallback<Vendor> {
            override fun onSuccess(data: Vendor?) {
                // A response without vendor details is reported through showError and changes
                // nothing.
                val details = data?.details ?: return showError(ErrorResponse())
                // Only isAvailable "1" proceeds; otherwise the view gets the vendor's name and
                // opening hours. The `?: Unit` gives the return its type when no view is attached.
                if (details.isAvailable != "1") return view?.presentVendorUnavailable(details.name, details.openingHours) ?: Unit
                val menu = data.menu.orEmpty()
                val lines = order.products.mapNotNull { ordered ->
                    val category = menu.firstOrNull { c -> c.products.any { it.productID == ordered.productId } } ?: return@mapNotNull null
                    val product = category.products.first { it.productID == ordered.productId }
                    if (product.soldOut == "1") return@mapNotNull null
                    val options = product.optionsWithIds(ordered.options)
                    CartProduct(
                        product.productID, UUID.randomUUID().toString(), product.name.orEmpty(), ordered.quantity,
                        product.unitPrice(options), options, product, category.id, category.menuItemTitle.orEmpty(),
                    )
                }
                // When nothing is still available, the cart is left untouched.
                if (lines.isEmpty()) return view?.presentNoAvailableProducts() ?: Unit
                // The cart is cleared before the vendor and lines are set, so no line from an
                // earlier cart survives beside the new vendor.
                CartManager.clearCart()
                CartManager.setVendor(data)
                CartManager.setSelectedVendor(data)
                CartManager.setCartProducts(lines)
                // The order counts as changed when lines were dropped, or when a paired line lost
                // options or its price differs once rounded to cents. For example, 4.999 and 5.00
                // both round to 500 and count as equal.
                val changed = lines.size < order.products.size || lines.zip(order.products).any { (line, ordered) ->
                    line.options.size < ordered.options.size || Math.round(line.price * 100) != Math.round(ordered.price * 100)
                }
                if (changed) view?.presentOrderAgainOrderChanged() else view?.presentOrderAgain()
            }

            override fun onError(errorResponse: ErrorResponse) = showError(errorResponse)
        })
    }

    private fun showError(errorResponse: ErrorResponse) {
        // The application context from ContextWrapper is used, so the toast does not depend on a
        // view being attached.
        val message = errorResponse.message ?: resourceWrapper.getString(R.string.common_something_went_wrong)
        UiUtils.showToast(ContextWrapper.getInstance().appContext, message)
    }
}
