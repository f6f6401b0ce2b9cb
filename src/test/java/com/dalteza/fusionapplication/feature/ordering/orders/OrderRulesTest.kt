/*
 * Checks the rules of the order summary and of ordering again. A sold-out line blocks the order,
 * and removing the last line asks before the cart is emptied. Back from a reorder asks before
 * leaving, while back from a new order leaves at once. Ordering again from a receipt reports a
 * closed vendor, products no longer on the menu and changed prices. openSummary fills the cart
 * directly from vendor V1's menu and shows the summary without browsing, and reorder builds a
 * completed order in memory and taps order again on a fresh receipt.
 */
package com.dalteza.fusionapplication.feature.ordering.orders

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.test.ext.junit.runners.AndroidJUnit4
import cart.CartManager
import com.dalteza.fusionapplication.data.ApiClient
import com.dalteza.fusionapplication.data.PaymentType
import com.dalteza.fusionapplication.data.model.response.ordering.OrderHistoryModel
import com.dalteza.fusionapplication.data.model.response.ordering.OrderedProduct
import com.dalteza.fusionapplication.feature.mobileaccess.AccessTestSupport
import com.dalteza.fusionapplication.feature.ordering.OrderingTestSupport.openFoodAndBeverage
import com.dalteza.fusionapplication.feature.ordering.OrderingTestSupport.tapText
import com.dalteza.fusionapplication.feature.ordering.OrderingTestSupport.waitForText
import com.dalteza.fusionapplication.feature.ordering.main.OrderingMainFragment
import com.dalteza.fusionapplication.feature.ordering.model.CartProduct
import com.dalteza.fusionapplication.feature.ordering.orders.OrdersTestSupport.placeOrder
import com.dalteza.fusionapplication.feature.ordering.ordersummary.OrderSummaryFragment
import com.dalteza.fusionapplication.feature.ordering.receipt.OrderReceiptDialogFragment
import com.dalteza.hosty.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h1600dp")
class OrderRulesTest {

    @Test
    fun removingTheLastLineAsksBeforeEmptyingTheCartAndASoldOutLineBlocksTheOrder() {
        // PR4 is expected to be sold out. Placing the order therefore shows the sold-out modal and
        // does not send it.
        val activity = openSummary("PR1", "PR4")
        placeOrder(activity, "£10.00")
        waitForText(activity, activity.getString(R.string.modal_sold_out_title))
        tapText(activity, activity.getString(R.string.modal_ok))

        // The first Remove takes a line off without asking. The second one, on the last line left,
        // opens the modal, and keep item leaves it.
        tapText(activity, "Remove")
        tapText(activity, "Remove")
        tapText(activity, activity.getString(R.string.modal_keep_item))
        // The cart still holds both products although one line was removed on screen. A removal on
        // the summary is therefore not yet in CartManager at this point.
        assertEquals(2, CartManager.getCartProducts().size)
        tapText(activity, "Remove")
        // Confirming the removal of the last line empties the cart and returns to the ordering
        // main screen.
        tapText(activity, activity.getString(R.string.modal_remove))
        AccessTestSupport.screen<OrderingMainFragment>(activity)
        assertTrue(CartManager.getCartProducts().isEmpty())
    }

    @Test
    fun backFromAReorderAsksFirstAndBackFromAnOrderKeepsItsRemovals() {
        // The OrderHistory argument marks the summary as a reorder, so back opens a modal instead
        // of leaving, and stay dismisses it.
        val activity = openSummary("PR1", "PR2", args = bundleOf("OrderHistory" to true))
        activity.onBackPressed()
        tapText(activity, activity.getString(R.string.modal_stay))
        tapText(activity, "Remove")
        // After a removal, back asks again, and edit order leads to the ordering main screen.
        activity.onBackPressed()
        tapText(activity, activity.getString(R.string.modal_edit_order))
        AccessTestSupport.screen<OrderingMainFragment>(activity)

        // The same activity is reused. Without the OrderHistory argument, back after a removal
        // leaves with no modal.
        openSummary("PR1", "PR2", activity = activity)
        tapText(activity, "Remove")
        activity.onBackPressed()
        AccessTestSupport.screen<OrderingMainFragment>(activity)
        // Only PR2 remains, so the removal of the first line, PR1, reached the cart when the
        // summary was left.
        assertEquals(listOf("PR2"), CartManager.getCartProducts().map { it.id })
    }

    @Test
    fun orderingAgainTellsAClosedVendorMissingProductsAndChangedPrices() {
        val activity = openFoodAndBeverage()
        // Vendor V2 is expected to be closed, so ordering again stops at the vendor-unavailable
        // modal.
        reorder(activity, "V2", OrderedProduct("PR7", "Tofu bao", 1, 6f, emptyList()))
        waitForText(activity, activity.getString(R.string.ordering_vendor_unavailable_title))
        tapText(activity, activity.getString(R.string.common_close))

        // The only product is PR4, which is not available, so the no-products modal is shown
        // instead of a summary.
        reorder(activity, "V1", OrderedProduct("PR4", "Fresh orange juice", 1, 3.5f, emptyList()))
        waitForText(activity, activity.getString(R.string.modal_no_products_title))
        tapText(activity, activity.getString(R.string.modal_close))

        // PR2 was ordered at 4.5, but the menu prices it at £4.75, and PR4 is missing. Both
        // changes lead to one order-changes modal, and continuing keeps only PR2.
        reorder(activity, "V1", OrderedProduct("PR2", "Granola bowl", 1, 4.5f, emptyList()), OrderedProduct("PR4", "Fresh orange juice", 1, 3.5f, emptyList()))
        waitForText(activity, activity.getString(R.string.modal_order_changes_title))
        tapText(activity, activity.getString(R.string.modal_continue))
        AccessTestSupport.screen<OrderSummaryFragment>(activity)
        assertEquals(listOf("PR2"), CartManager.getCartProducts().map { it.id })

        // The line's option O3 must be shown on the summary by its name, Oat milk.
        reorder(activity, "V1", OrderedProduct("PR3", "Flat white", 1, 3.6f, listOf("O3")))
        waitForText(activity, "Oat milk")
    }

    /**
     * Fills the cart straight from vendor V1's menu and shows the summary. Each id is searched
     * across every category; first throws if an id is not on the menu. Each id becomes a line of
     * quantity 1 at the menu price, with the group id G- followed by the product id. A new food
     * and beverage screen is opened unless an activity is passed in.
     */
    private fun openSummary(vararg ids: String, args: Bundle = Bundle(), activity: FragmentActivity = openFoodAndBeverage()): FragmentActivity {
        val vendor = ApiClient.hostApi.getVendor("V1").execute().body()!!
        // Each product is paired with its category, so the line can carry the category id and
        // title.
        val products = vendor.menu!!.flatMap { category -> category.products.map { category to it } }
        CartManager.setVendor(vendor)
        CartManager.setCartProducts(ids.map { id ->
            val (category, product) = products.first { it.second.productID == id }
            CartProduct(id, "G-$id", product.name!!, 1, product.price, emptyList(), product, category.id, category.menuItemTitle!!)
        })
        OrderSummaryFragment.newInstance(args).display(activity)
        AccessTestSupport.screen<OrderSummaryFragment>(activity)
        return activity
    }

    private fun reorder(activity: FragmentActivity, vendorId: String, vararg products: OrderedProduct) {
        // Only the vendor id and the products vary between calls. Status, payment type and the
        // zero totals stay fixed.
        val order = OrderHistoryModel(
            "O1", "R-1", "2026-01-05 12:00:00", vendorId, "Vendor", null, null, null, "Completed", PaymentType.PAY_ON_ARRIVAL,
            null, null, null, products.toList(), null, null, null, null, 0f, 0f, 0f, 0f, 0f, false,
        )
        // Any earlier receipt is dismissed, so the order again tap reaches the receipt of this
        // order.
        activity.supportFragmentManager.fragments.filterIsInstance<OrderReceiptDialogFragment>().forEach { it.dismiss() }
        OrderReceiptDialogFragment.newInstance(order).show(activity.supportFragmentManager, "receipt")
        AccessTestSupport.dialog<OrderReceiptDialogFragment>(activity)
        tapText(activity, activity.getString(R.string.order_again))
    }
}
