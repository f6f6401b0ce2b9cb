/*
 * Robolectric tests of how vendors open from the Food & beverage list and from a home entry, and
 * of RitualAuthActivity on its own. Depending on the vendor, a tap shows its VendorMenuFragment,
 * starts RitualAuthActivity with a url extra, or fires an ACTION_VIEW intent for the vendor's
 * page. Started activities are read back from the shadow instead of being launched. The tall
 * h1400dp screen keeps all vendor rows laid out so their names can be found.
 */
package com.dalteza.fusionapplication.feature.ordering

import android.content.Intent
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dalteza.fusionapplication.feature.auth.AuthManager
import com.dalteza.fusionapplication.feature.mobileaccess.AccessTestSupport
import com.dalteza.fusionapplication.feature.ordering.OrderingTestSupport.openFoodAndBeverage
import com.dalteza.fusionapplication.feature.ordering.OrderingTestSupport.tapText
import com.dalteza.fusionapplication.feature.ordering.OrderingTestSupport.waitForText
import com.dalteza.fusionapplication.feature.ordering.main.OrderingMainFragment
import com.dalteza.fusionapplication.feature.ordering.vendordetails.RitualAuthActivity
import com.dalteza.fusionapplication.feature.ordering.vendormenu.VendorMenuFragment
import com.dalteza.hosty.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import android.webkit.WebView

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1400dp")
class OrderingVendorsJobTest {

    @Test
    fun vendorsOpenTheirMenuRitualOrTheirOwnOrderingPage() {
        val activity = openFoodAndBeverage()
        // These labels show that the main screen has loaded before any vendor is tapped.
        waitForText(activity, "All menus")
        waitForText(activity, "Order history")
        waitForText(activity, "Cafe · Ground floor")

        tapText(activity, "Green Leaf Café")
        AccessTestSupport.screen<VendorMenuFragment>(activity)
        waitForText(activity, "Avocado toast")
        // Going back returns to OrderingMainFragment, so the next vendor can be tapped from the
        // list.
        activity.onBackPressed()
        AccessTestSupport.screen<OrderingMainFragment>(activity)

        tapText(activity, "Ritual Coffee")
        // Robolectric records the started intent instead of launching it, so nextStartedActivity
        // hands it over for inspection.
        val ritual = shadowOf(activity).nextStartedActivity
        assertEquals(RitualAuthActivity::class.java.name, ritual.component?.className)
        assertEquals("http://127.0.0.1:8089/ritual/V3", ritual.getStringExtra("url"))

        tapText(activity, "Sushi Express")
        // This vendor isn't opened inside the app: an ACTION_VIEW intent carries its page as data.
        val browser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("http://127.0.0.1:8089/vendors/V4/page", browser.dataString)
    }

    @Test
    fun aHomeEntryWithAVendorIdOpensThatVendorsMenuOnce() {
        // The home screen has an entry named after one vendor, which opens that vendor's menu
        // directly and passes the vendor's name in the VendorName argument.
        val activity = AccessTestSupport.openEntry("Green Leaf Café")
        val menu = AccessTestSupport.screen<VendorMenuFragment>(activity)
        assertEquals("Green Leaf Café", menu.arguments?.getString("VendorName"))
        activity.onBackPressed()
        AccessTestSupport.screen<OrderingMainFragment>(activity)
        waitForText(activity, "Noodle Bar")
        // Once the list has loaded after back, the container still holds OrderingMainFragment,
        // which shows the vendor menu wasn't opened a second time.
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is OrderingMainFragment)
    }

    @Test
    fun ritualSignsTheUserInThenLoadsTheVendorPageEmbedded() {
        // Builds the intent that RitualAuthActivity reads: a ProviderProfile, the vendor url and
        // an action code.
        val intent = Intent(ApplicationProvider.getApplicationContext(), RitualAuthActivity::class.java)
            .putExtra("provider", AuthManager.ProviderProfile("Ritual Coffee", "ritual-dalteza", null, null))
            .putExtra("url", "http://127.0.0.1:8089/ritual/V3")
            .putExtra("action", 8001)
        ActivityScenario.launch<RitualAuthActivity>(intent).onActivity { activity ->
            waitForText(activity, "Ritual Coffee")
            val webView = activity.findViewById<WebView>(R.id.webView)
            // The WebView loads the passed url with embed=1 appended as a query.
            assertEquals("http://127.0.0.1:8089/ritual/V3?embed=1", shadowOf(webView).lastLoadedUrl)
            // The sign-in stores an access token that starts with the second ProviderProfile value
            // followed by a dot.
            assertEquals(true, activity.authManager.getAccessToken()?.startsWith("ritual-dalteza."))
        }
    }
}
