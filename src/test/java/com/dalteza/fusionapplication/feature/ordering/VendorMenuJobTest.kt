/*
 * Robolectric tests of VendorMenuFragment: category tabs that follow the list as it scrolls, the
 * vendor details sheet, the closed footer, and the warning shown when cart lines fall on two days.
 * The class runs on a tall screen, but the tab test overrides it with a small w320dp-h470dp one so
 * the list really scrolls. addToCart adds one product through its options screen and waits until
 * the menu is back. The warning tests read SharedPrefWrapper to confirm that Don't show again is
 * stored and then respected.
 */
package com.dalteza.fusionapplication.feature.ordering

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import cart.CartManager
import com.dalteza.fusionapplication.common.base.SharedPrefWrapper
import com.dalteza.fusionapplication.customview.FooterButton
import com.dalteza.fusionapplication.feature.mobileaccess.AccessTestSupport
import com.dalteza.fusionapplication.feature.mobileaccess.AccessTestSupport.viewOf
import com.dalteza.fusionapplication.feature.ordering.OrderingTestSupport.openFoodAndBeverage
import com.dalteza.fusionapplication.feature.ordering.OrderingTestSupport.tap
import com.dalteza.fusionapplication.feature.ordering.OrderingTestSupport.tapText
import com.dalteza.fusionapplication.feature.ordering.OrderingTestSupport.waitForText
import com.dalteza.fusionapplication.feature.ordering.main.OrderingMainFragment
import com.dalteza.fusionapplication.feature.ordering.productoptions.ProductOptionsFragment
import com.dalteza.fusionapplication.feature.ordering.vendordetails.VendorDetailsBottomSheet
import com.dalteza.fusionapplication.feature.ordering.vendormenu.CategoryWarningDialog
import com.dalteza.fusionapplication.feature.ordering.vendormenu.VendorMenuFragment
import com.dalteza.hosty.R
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1400dp")
class VendorMenuJobTest {

    /**
     * The small screen makes the category list longer than the view, so scrolling moves it and can
     * change the selected tab.
     */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    fun menuTabsFollowTheListAndTheVendorRowOpensItsDetails() {
        val activity = openFoodAndBeverage()
        tapText(activity, "Green Leaf Café")
        val menu = AccessTestSupport.screen<VendorMenuFragment>(activity)
        val tabs = menu.viewOf(R.id.tabLayout) as TabLayout
        val list = menu.viewOf(R.id.categoryRecyclerView) as RecyclerView
        // Waits for both tabs and some rows, because the menu loads asynchronously.
        AccessTestSupport.waitUntil { tabs.tabCount == 2 && list.childCount > 0 }
        assertEquals(listOf("Breakfast", "Drinks"), (0 until 2).map { tabs.getTabAt(it)!!.text.toString() })

        // Scrolling far past the end reaches the last category and selects tab 1; scrolling far
        // back selects tab 0 again.
        list.scrollBy(0, 10_000)
        AccessTestSupport.idle()
        assertEquals(1, tabs.selectedTabPosition)
        list.scrollBy(0, -10_000)
        AccessTestSupport.idle()
        assertEquals(0, tabs.selectedTabPosition)
        tap(tabs.getTabAt(1)!!.view)
        // Tapping a tab scrolls the list, so the first visible position moves beyond 1.
        assertTrue((list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() > 1)

        // Returns to the top so the vendor row with the details link is attached and can be found.
        list.scrollToPosition(0)
        AccessTestSupport.idle()
        tap(OrderingTestSupport.find(list, "Opening hours and details")!!)
        // The link opens VendorDetailsBottomSheet, whose texts are found in its dialog window.
        AccessTestSupport.dialog<VendorDetailsBottomSheet>(activity)
        waitForText(activity, "Cafe | Card or pay on collection")
        waitForText(activity, "Allergen guide")
        waitForText(activity, "07:30 - 17:00")
    }

    @Test
    fun aClosedVendorShowsTheClosedFooter() {
        val activity = openFoodAndBeverage()
        tapText(activity, "Noodle Bar")
        val menu = AccessTestSupport.screen<VendorMenuFragment>(activity)
        val footer = menu.viewOf(R.id.footerButton) as FooterButton
        // Waits until the footer is shown, then checks that it reads Currently closed and is
        // disabled.
        AccessTestSupport.waitUntil { footer.isShown }
        assertEquals("Currently closed", footer.text.toString())
        assertFalse(footer.isEnabled)
    }

    @Test
    fun linesOnTwoDaysWarnOnceAndDontShowAgainIsKept() {
        val activity = openFoodAndBeverage()
        tapText(activity, "Green Leaf Café")
        addToCart(activity, "Avocado toast", "Add 1 to cart · £6.50")
        addToCart(activity, "Flat white", "Add 1 to cart · £3.20")
        activity.onBackPressed()
        tapText(activity, "Weekly Lunch Club")
        AccessTestSupport.idle()
        // Opening another vendor while the cart holds the café's lines shows no category warning.
        assertTrue(activity.supportFragmentManager.fragments.none { it is CategoryWarningDialog })
        // Clears the cart so the lunch items aren't mixed with the café's lines.
        CartManager.clearCart()
        addToCart(activity, "Chicken curry", "Add 1 to cart · £8.00")
        addToCart(activity, "Vegetable lasagne", "Add 1 to cart · £7.50")
        // Lines from two categories, Monday and Tuesday, bring up the warning after the second
        // add.
        waitForText(activity, "Items from Monday and Tuesday can't be ordered together.")
        tapText(activity, "Don't show again")
        // Don't show again is saved through SharedPrefWrapper.
        assertTrue(SharedPrefWrapper(ApplicationProvider.getApplicationContext()).isCategoryWarningSkipped())

        CartManager.clearCart()
        activity.onBackPressed()
        AccessTestSupport.screen<OrderingMainFragment>(activity)
        tapText(activity, "Weekly Lunch Club")
        addToCart(activity, "Chicken curry", "Add 1 to cart · £8.00")
        addToCart(activity, "Vegetable lasagne", "Add 1 to cart · £7.50")
        AccessTestSupport.screen<VendorMenuFragment>(activity)
        // With the flag set, the same two-day cart shows no warning; idling first gives a dialog
        // the chance to appear before the check.
        AccessTestSupport.idle()
        assertTrue(activity.supportFragmentManager.fragments.none { it is CategoryWarningDialog })
    }

    @Test
    fun linesOnTwoDaysOfTheSameNameWarnToo() {
        val activity = openFoodAndBeverage()
        CartManager.clearCart()
        tapText(activity, "Weekly Lunch Club")
        addToCart(activity, "Chicken curry", "Add 1 to cart · £8.00")
        addToCart(activity, "Fish pie", "Add 1 to cart · £9.00")
        // The warning names both categories even when their names match, so it reads Monday and
        // Monday.
        waitForText(activity, "Items from Monday and Monday can't be ordered together.")
    }

    /**
     * Taps the product, waits for the options screen, taps the exact footer text including its
     * price, and waits for the menu; a wrong price makes waitForText fail with a list of the texts
     * on screen.
     */
    private fun addToCart(activity: androidx.fragment.app.FragmentActivity, product: String, footer: String) {
        tapText(activity, product)
        AccessTestSupport.screen<ProductOptionsFragment>(activity)
        tapText(activity, footer)
        AccessTestSupport.screen<VendorMenuFragment>(activity)
    }
}
