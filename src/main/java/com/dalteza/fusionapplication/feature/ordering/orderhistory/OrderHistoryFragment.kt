/*
 * Order history list. Every resume fetches the user's orders and rebuilds the rows, and a single
 * placeholder row is shown when there are none. Tapping a row opens the receipt dialog, whose
 * cancel callback reloads the list so the cancelled order's status updates.
 */
package com.dalteza.fusionapplication.feature.ordering.orderhistory

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.data.ApiCallback
import com.dalteza.fusionapplication.data.model.response.ordering.OrderHistoryModel
import com.dalteza.fusionapplication.data.repository.OrderRepository
import com.dalteza.fusionapplication.feature.ordering.receipt.OrderReceiptDialogFragment
import com.dalteza.fusionapplication.utility.StringUtils
import com.dalteza.hosty.R
import extensions.ViewUtils
import menulist.MenuRowItem
import network.ErrorResponse

/** The Order history tab: the user's orders, newest first; a tap opens the order's receipt. */
class OrderHistoryFragment : CbreFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so a late answer passes null to setItems.
     */
    private var list: RecyclerView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).also { list = it }

    override fun onDestroyView() {
        super.onDestroyView()
        list = null
    }

    override fun onResume() {
        super.onResume()
        // Reloading on resume also picks up orders placed while this tab was away.
        loadOrders()
    }

    private fun loadOrders() {
        OrderRepository().getOrderHistory(object : ApiCallback<List<OrderHistoryModel>> {
            override fun onSuccess(data: List<OrderHistoryModel>?) = showOrders(data.orEmpty())

            // A failed load shows the error and leaves any earlier rows in place.
            override fun onError(errorResponse: ErrorResponse) = showError(errorResponse.message)
        })
    }

    private fun showOrders(orders: List<OrderHistoryModel>) {
        // Prices use the building's currency symbol.
        val currencySymbol = cbreConfig.buildingData.currencySymbol
        // Row ids are "order_" plus the order id. The subtitle joins date and status, skipping
        // nulls: a date alone gives just the date, and both give "date · status". The placeholder
        // row has id "empty" and no tap action.
        val rows = orders.map { order ->
            MenuRowItem(
                "order_${order.orderId}", order.vendorName,
                listOfNotNull(order.orderDate, order.statusText).joinToString(" · "),
                StringUtils.formatPrice(order.total, currencySymbol, true),
            ) { openReceipt(order) }
        }.ifEmpty { listOf(MenuRowItem("empty", getStringFromResourceWrapper(R.string.order_history_empty), null, null)) }
        ViewUtils.setItems(list, rows)
    }

    private fun openReceipt(order: OrderHistoryModel) {
        // Stops a tap that lands after detaching from reaching requireActivity, which would throw.
        if (!isAdded) return
        OrderReceiptDialogFragment.newInstance(order).apply {
            setListener(object : OrderReceiptDialogFragment.OrderCancelListener {
                // After a cancel the whole list is fetched again.
                override fun onOrderCancelled() = loadOrders()
            })
        }.show(requireActivity().supportFragmentManager, "receipt")
    }

    companion object {
        fun newInstance(category: String?) = OrderHistoryFragment().apply { arguments = bundleOf("Category" to category) }
    }
}
