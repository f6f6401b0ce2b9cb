/*
 * Robolectric tests of ProductOptionsFragment working with CartManager: choosing options and
 * quantity, editing and removing a cart line, switching to another vendor, and cases where adding
 * is blocked. The tests drive the UI by tapping texts through OrderingTestSupport, then read
 * CartManager directly to check the resulting lines and vendor. editLine reopens the single cart
 * line by building ProductOptionsFragment from that line's product, quantity and id. The expected
 * footer texts pin down the pricing, so any change to the totals shows up here.
 */
package com.dalteza.fusionapplication.feature.ordering

import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.test.ext.junit.runners.AndroidJUnit4
import cart.CartManager
import com.dalteza.fusionapplication.customview.FooterButton
import com.dalteza.fusionapplication.feature.mobileaccess.AccessTestSupport
import com.dalteza.fusionapplication.feature.mobileaccess.AccessTestSupport.viewOf
import com.dalteza.fusionapplication.feature.ordering.OrderingTestSupport.openFoodAndBeverage
import com.dalteza.fusionapplication.feature.ordering.OrderingTestSupport.tapText
import com.dalteza.fusionapplication.feature.ordering.OrderingTestSupport.waitForText
import com.dalteza.fusionapplication.feature.ordering.main.OrderingMainFragment
import com.dalteza.fusionapplication.feature.ordering.productoptions.ProductAttributesDialogFragment
import com.dalteza.fusionapplication.feature.ordering.productoptions.ProductOptionsFragment
import com.dalteza.fusionapplication.feature.ordering.vendormenu.VendorMenuFragment
import com.dalteza.hosty.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1400dp")
class ProductOptionsJobTest {

    @Test
    fun optionsAndQuantityMakeACartLineThatCanBeUpdatedThenRemoved() {
        val activity = openFoodAndBeverage()
        tapText(activity, "Green Leaf Café")
        tapText(activity, "Avocado toast")
        AccessTestSupport.screen<ProductOptionsFragment>(activity)
        waitForText(activity, "Extras")
        // Choosing the extra marks its group as Selected, and the + that follows raises the
        // quantity to 2.
        tapText(activity, "Add bacon")
        waitForText(activity, "Selected")
        tapText(activity, "+")
        tapText(activity, "Nutrition information")
        // The nutrition view is a DialogFragment, which waitForText searches before the activity
        // window.
        AccessTestSupport.dialog<ProductAttributesDialogFragment>(activity)
        waitForText(activity, "420")
        waitForText(activity, "250g")
        // The dialog is dismissed directly, so the footer tapped next is the one on the options
        // screen.
        activity.supportFragmentManager.fragments.filterIsInstance<ProductAttributesDialogFragment>().single().dismiss()
        // The footer total is quantity times the unit price with the extra: £6.50 toast plus £1.50
        // bacon is £8.00, and 2 × £8.00 = £16.00.
        tapText(activity, "Add 2 to cart · £16.00")

        val menu = AccessTestSupport.screen<VendorMenuFragment>(activity)
        // Back on the menu, the footer shows the same count and total as the new cart.
        AccessTestSupport.waitUntil { (menu.viewOf(R.id.footerButton) as FooterButton).text.toString() == "Checkout 2 items · £16.00" }
        val line = CartManager.getCartProducts().single()
        // The line stores only the chosen extra, identified by its item id.
        assertEquals(listOf("O2"), line.options.map { it.itemId })
        activity.onBackPressed()
        AccessTestSupport.screen<OrderingMainFragment>(activity)
        // A shown "2" on the main screen reflects the two items in the cart.
        waitForText(activity, "2")

        editLine(activity)
        tapText(activity, "−")
        // After −, the quantity is 1, so the footer reads £8.00.
        tapText(activity, "Update 1 item · £8.00")
        val updated = CartManager.getCartProducts().single()
        // The update replaces the line in place: productId stays the same and only the quantity
        // changes.
        assertEquals(line.productId, updated.productId)
        assertEquals(1, updated.quantity)

        editLine(activity)
        tapText(activity, "Remove from cart")
        // Removing asks for confirmation; confirming empties the cart and clears its vendor as
        // well.
        tapText(activity, activity.getString(R.string.modal_remove))
        assertTrue(CartManager.getCartProducts().isEmpty())
        assertEquals(null, CartManager.getVendor())
    }

    @Test
    fun aProductFromAnotherVendorAsksThenStartsANewCart() {
        val activity = openFoodAndBeverage()
        tapText(activity, "Green Leaf Café")
        tapText(activity, "Granola bowl")
        tapText(activity, "Add 1 to cart · £4.75")
        AccessTestSupport.screen<VendorMenuFragment>(activity)
        activity.onBackPressed()
        AccessTestSupport.screen<OrderingMainFragment>(activity)
        tapText(activity, "Weekly Lunch Club")
        tapText(activity, "Chicken curry")
        tapText(activity, "Add 1 to cart · £8.00")
        // Adding from a second vendor asks first; starting a new order drops the first vendor's
        // line, so only the new product and vendor remain.
        tapText(activity, activity.getString(R.string.modal_start_new_order))
        assertEquals(listOf("PR9"), CartManager.getCartProducts().map { it.id })
        assertEquals("V6", CartManager.getVendor()?.details?.vendorID)
    }

    @Test
    fun anIncompleteOptionGroupBlocksTheUpdateUntilChosenAndSoldOutOrClosedBlockAdding() {
        val activity = openFoodAndBeverage()
        tapText(activity, "Green Leaf Café")
        // Takes the first product of the second menu category of the vendor that was just opened.
        val flatWhite = CartManager.getSelectedVendor()!!.menu!![1].products[0]
        // Opens the options screen as an edit of line G1 with option group C2 marked incomplete,
        // so the footer starts out disabled.
        ProductOptionsFragment.newInstance(
            bundleOf("Product" to flatWhite, "Product_Count" to 1, "Product_Guid" to "G1", "Product_Incomplete" to "C2"),
        ).display(activity)
        val options = AccessTestSupport.screen<ProductOptionsFragment>(activity)
        val footer = options.viewOf(R.id.footer)
        // The base price is £3.20; choosing oat milk adds £0.40 to make £3.60 and completes the
        // group, which enables the footer.
        waitForText(activity, "Update 1 item · £3.20")
        assertFalse(footer.isEnabled)
        tapText(activity, "Oat milk")
        waitForText(activity, "Update 1 item · £3.60")
        assertTrue(footer.isEnabled)

        activity.onBackPressed()
        // Scrolling to position 6 attaches that row so its text can be found, because find
        // searches only attached views.
        val menuList = AccessTestSupport.screen<VendorMenuFragment>(activity).viewOf(R.id.categoryRecyclerView)
        (menuList as androidx.recyclerview.widget.RecyclerView).scrollToPosition(6)
        tapText(activity, "Fresh orange juice")
        // For this product the footer isn't shown, so it can't be added.
        assertFalse(AccessTestSupport.screen<ProductOptionsFragment>(activity).viewOf(R.id.footer).isShown)
        activity.onBackPressed()
        AccessTestSupport.screen<VendorMenuFragment>(activity)
        activity.onBackPressed()
        AccessTestSupport.screen<OrderingMainFragment>(activity)
        tapText(activity, "Noodle Bar")
        tapText(activity, "Tofu bao")
        val closed = AccessTestSupport.screen<ProductOptionsFragment>(activity).viewOf(R.id.footer)
        // For the closed vendor the footer is shown but disabled; waiting until it is shown avoids
        // reading it too early.
        AccessTestSupport.waitUntil { closed.isShown }
        assertFalse(closed.isEnabled)
    }

    /**
     * Opens the options screen for the only cart line; single() throws unless the cart holds
     * exactly one line.
     */
    private fun editLine(activity: FragmentActivity) {
        val line = CartManager.getCartProducts().single()
        ProductOptionsFragment.newInstance(
            bundleOf("Product" to line.product, "Product_Count" to line.quantity, "Product_Guid" to line.productId, "Product_Size" to 1),
        ).display(activity)
        AccessTestSupport.screen<ProductOptionsFragment>(activity)
    }
}
