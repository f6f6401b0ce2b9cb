/*
 * Shared steps for the order tests. They press place order on the summary, pick a row in a
 * selection dialog and confirm the modal on top. They also read the order history straight from
 * the API, so tests can check what the server stored.
 */
package com.dalteza.fusionapplication.feature.ordering.orders

import android.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dalteza.fusionapplication.common.CbreModalDialog
import com.dalteza.fusionapplication.common.SelectionDialogFragment
import com.dalteza.fusionapplication.data.ApiClient
import com.dalteza.fusionapplication.feature.mobileaccess.AccessTestSupport
import com.dalteza.fusionapplication.feature.ordering.OrderingTestSupport.tap
import com.dalteza.fusionapplication.feature.ordering.OrderingTestSupport.tapText
import com.dalteza.fusionapplication.feature.ordering.ordersummary.OrderSummaryFragment
import com.dalteza.hosty.R

/** Order summary helpers: the place-order button (footer, or the list's last row on a long list), selection dialogs, server orders. */
object OrdersTestSupport {
    fun placeOrder(activity: FragmentActivity, total: String) {
        val list = AccessTestSupport.screen<OrderSummaryFragment>(activity).requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The button can be the list's last row, which must be scrolled into view and laid out
        // before tapText can find it; idle lets that layout happen.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        AccessTestSupport.idle()
        // The total is part of the label, so a wrong amount from the caller fails here.
        tapText(activity, "Place order · $total")
    }

    fun choose(activity: FragmentActivity, index: Int) {
        val dialog = AccessTestSupport.dialog<SelectionDialogFragment>(activity).dialog as AlertDialog
        // performItemClick runs the list's item click listener for that position, counting from 0,
        // without needing a row view.
        dialog.listView.performItemClick(null, index, 0)
        AccessTestSupport.idle()
    }

    /** Taps the primary button of the shown modal (a screen behind it may show the same words). */
    fun confirmModal(activity: FragmentActivity) =
        tap(AccessTestSupport.dialog<CbreModalDialog>(activity).requireView().findViewById(R.id.modal_primary_button))

    /**
     * execute runs the call synchronously; body() is null for an unsuccessful response, which !!
     * turns into an exception.
     */
    fun serverOrders() = ApiClient.hostApi.getOrderHistory().execute().body()!!
}
