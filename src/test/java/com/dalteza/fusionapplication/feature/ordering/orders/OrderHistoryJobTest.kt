/*
 * Drives the order history screen end to end. It places an order through the API and opens it from
 * the history list, then cancels it from its receipt and checks the status the server keeps. It
 * then opens a completed past order, checks its receipt rows and orders it again into the cart.
 * Each tap leads to a new dialog or screen, so every step waits for the text or screen that the
 * tap before it should produce.
 */
package com.dalteza.fusionapplication.feature.ordering.orders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import cart.CartManager
import com.dalteza.fusionapplication.data.ApiClient
import com.dalteza.fusionapplication.data.PaymentType
import com.dalteza.fusionapplication.data.model.request.ordering.OrderRequest
import com.dalteza.fusionapplication.data.model.response.ordering.OrderStatus
import com.dalteza.fusionapplication.feature.mobileaccess.AccessTestSupport
import com.dalteza.fusionapplication.feature.ordering.OrderingTestSupport.openFoodAndBeverage
import com.dalteza.fusionapplication.feature.ordering.OrderingTestSupport.tapText
import com.dalteza.fusionapplication.feature.ordering.OrderingTestSupport.waitForText
import com.dalteza.fusionapplication.feature.ordering.orders.OrdersTestSupport.confirmModal
import com.dalteza.fusionapplication.feature.ordering.orders.OrdersTestSupport.serverOrders
import com.dalteza.fusionapplication.feature.ordering.ordersummary.OrderSummaryFragment
import com.dalteza.fusionapplication.feature.ordering.receipt.OrderReceiptDialogFragment
import com.dalteza.hosty.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h1600dp")
class OrderHistoryJobTest {

    @Test
    fun aReceiptCancelsItsOrderAndAPastOrderIsOrderedAgain() {
        val activity = openFoodAndBeverage()
        // The order is placed through the API, not the UI. The history list must therefore show it
        // under the orderDate the server returned, with the status Received.
        val placed = ApiClient.hostApi.placeOrder(
            OrderRequest("V1", listOf(OrderRequest.Line("PR2", 1, emptyList())), "C1", null, "12:00", "12:30", 0, PaymentType.PAY_ON_ARRIVAL, null),
        ).execute().body()!!
        tapText(activity, activity.getString(R.string.order_history))
        // A history row joins the order date and its status with a middle dot.
        tapText(activity, "${placed.orderDate} · Received")
        AccessTestSupport.dialog<OrderReceiptDialogFragment>(activity)
        waitForText(activity, "1 × Granola bowl")
        waitForText(activity, "Total amount due")
        tapText(activity, activity.getString(R.string.cancel_order_cta))
        confirmModal(activity)
        waitForText(activity, "${placed.orderDate} · Cancelled")
        // This reads the first order of the server's history, which the test expects to be the one
        // it has just placed.
        assertEquals(OrderStatus.CANCELLED, serverOrders().first().status)

        // The test never places this completed order, so the backend's history must already hold
        // it under this date.
        tapText(activity, "2026-01-05 12:10:00 · Completed")
        waitForText(activity, "R-999")
        waitForText(activity, "4417")
        waitForText(activity, "2 × Flat white")
        waitForText(activity, "£17.42")
        // Rebound, the receipt's header row shows its custom field once.
        val receipt = AccessTestSupport.dialog<OrderReceiptDialogFragment>(activity).requireView().findViewById<RecyclerView>(R.id.recyclerView)
        receipt.adapter!!.notifyDataSetChanged()
        // Idling lets the full rebind run before the views are counted.
        AccessTestSupport.idle()
        // findViewsWithText collects the views whose text contains Desk, so a count of exactly one
        // means the field was not added again on rebind.
        assertEquals(1, ArrayList<View>().apply { receipt.findViewsWithText(this, "Desk", View.FIND_VIEWS_WITH_TEXT) }.size)
        tapText(activity, activity.getString(R.string.order_again))
        AccessTestSupport.screen<OrderSummaryFragment>(activity)
        waitForText(activity, "2 × Flat white")
        // Ordering again rebuilds the cart from the past order in order, with its quantities: one
        // PR1 and two PR3, the two Flat whites.
        assertEquals(listOf("PR1" to 1, "PR3" to 2), CartManager.getCartProducts().map { it.id to it.quantity })
        // The cart's vendor comes from the past order, not from whatever screen was open.
        assertEquals("V1", CartManager.getVendor()?.details?.vendorID)
    }
}
