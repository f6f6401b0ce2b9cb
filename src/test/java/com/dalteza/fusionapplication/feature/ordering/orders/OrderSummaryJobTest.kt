/*
 * Walks a whole checkout for a new order. The test adds two products from a vendor's menu, removes
 * one on the summary, chooses a delivery location and a 20% tip, and is refused until the ordering
 * terms are accepted. It then checks the order the server stored and cancels it from the
 * confirmation screen. Each total the test waits for is the summary's figure after the step before
 * it, so a change in fees, tip or rounding shows up as text that never appears.
 */
package com.dalteza.fusionapplication.feature.ordering.orders

import androidx.test.ext.junit.runners.AndroidJUnit4
import cart.CartManager
import com.dalteza.fusionapplication.data.model.response.ordering.OrderStatus
import com.dalteza.fusionapplication.feature.legal.ActivityTerms
import com.dalteza.fusionapplication.feature.mobileaccess.AccessTestSupport
import com.dalteza.fusionapplication.feature.ordering.OrderingTestSupport.openFoodAndBeverage
import com.dalteza.fusionapplication.feature.ordering.OrderingTestSupport.tapText
import com.dalteza.fusionapplication.feature.ordering.OrderingTestSupport.waitForText
import com.dalteza.fusionapplication.feature.ordering.main.OrderingMainFragment
import com.dalteza.fusionapplication.feature.ordering.orderconfirmation.OrderConfirmationFragment
import com.dalteza.fusionapplication.feature.ordering.orders.OrdersTestSupport.choose
import com.dalteza.fusionapplication.feature.ordering.orders.OrdersTestSupport.confirmModal
import com.dalteza.fusionapplication.feature.ordering.orders.OrdersTestSupport.placeOrder
import com.dalteza.fusionapplication.feature.ordering.orders.OrdersTestSupport.serverOrders
import com.dalteza.fusionapplication.feature.ordering.ordersummary.OrderSummaryFragment
import com.dalteza.hosty.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h1600dp")
class OrderSummaryJobTest {

    @Test
    fun anOrderWithDeliveryTipAndTermsIsPlacedThenCancelled() {
        val activity = openFoodAndBeverage()
        tapText(activity, "Green Leaf Café")
        tapText(activity, "Avocado toast")
        tapText(activity, "Add 1 to cart · £6.50")
        tapText(activity, "Granola bowl")
        tapText(activity, "Add 1 to cart · £4.75")
        // The two lines add up to 6.50 + 4.75 = 11.25.
        tapText(activity, "Checkout 2 items · £11.25")
        AccessTestSupport.screen<OrderSummaryFragment>(activity)
        waitForText(activity, "Visa •••• 4242")
        // The summary total is £2.25 above the items' 11.25, so the summary adds charges of its
        // own to the item prices.
        waitForText(activity, "£13.50")

        // The first Remove belongs to the Avocado toast line, which leaves only the Granola bowl,
        // PR2.
        tapText(activity, "Remove")
        waitForText(activity, "£5.70")
        tapText(activity, "Delivery location")
        // Index 1 picks the second location in the list, and the total rises from £5.70 to £7.50.
        choose(activity, 1)
        waitForText(activity, "Level 3 kitchen")
        waitForText(activity, "£7.50")

        tapText(activity, "Tip")
        tapText(activity, "20%")
        // The tip is 20% of the 4.75 item subtotal, that is 0.95, and 7.50 + 0.95 = 8.45.
        tapText(activity, "Send order · £8.45 (£0.95 incl. tip)")
        waitForText(activity, "£8.45")

        tapText(activity, "Ordering terms")
        // Robolectric records the started intent, so the terms screen is checked by its component
        // class without running it.
        assertEquals(ActivityTerms::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        // Placing the order before the terms are ticked must be refused with a dialog that close
        // dismisses; only the second attempt goes through.
        placeOrder(activity, "£8.45")
        tapText(activity, activity.getString(R.string.common_close))
        tapText(activity, "☐ I accept the Ordering terms")
        placeOrder(activity, "£8.45")

        AccessTestSupport.screen<OrderConfirmationFragment>(activity)
        val order = serverOrders().first()
        waitForText(activity, "Order ${order.orderId} is being processed.")
        assertEquals(listOf("PR2"), order.products.map { it.productId })
        assertEquals("Level 3 kitchen", order.deliveryLocation)
        assertEquals(8.45f, order.total)
        // Placing the order empties the cart.
        assertTrue(CartManager.getCartProducts().isEmpty())

        // Cancelling from the confirmation screen needs the modal confirmed, and the app then
        // returns to the ordering main screen.
        tapText(activity, activity.getString(R.string.cancel_order))
        confirmModal(activity)
        AccessTestSupport.screen<OrderingMainFragment>(activity)
        assertEquals(OrderStatus.CANCELLED, serverOrders().first().status)
    }
}
