/*
 * Robolectric tests of the loading bay screen against a reset stub server: the bay list, the
 * user's requests tab, the vehicle filter and requesting a bay. The tall h1000dp qualifier keeps
 * every row attached to the RecyclerViews, which matters because titles() reads only their child
 * views. Each test opens the entry in @Before, switches tabs and drives the filter dialog through
 * small helpers, and polls with waitUntil until a list shows the expected titles.
 */
package com.dalteza.fusionapplication.feature.loadingbay

import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dalteza.fusionapplication.feature.mobileaccess.AccessTestSupport
import com.dalteza.fusionapplication.feature.mobileaccess.AccessTestSupport.viewOf
import com.dalteza.fusionapplication.feature.mobileaccess.AccessTestSupport.waitUntil
import com.dalteza.hosty.R
import com.google.android.material.tabs.TabLayout
import com.dalteza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1000dp")
class LoadingBayJobTest {

    private lateinit var screen: LoadingBayMainFragment

    @Before
    fun openLoadingBay() {
        StubServer.ensureStarted()
        StubServer.reset()
        screen = AccessTestSupport.screen(AccessTestSupport.openEntry("Loading bay"))
    }

    /**
     * The filter is the toolbar's only FrameLayout child; single() fails if there is none or more
     * than one.
     */
    private fun filterIcon() = (screen.viewOf(R.id.cbre_toolbar_view) as ViewGroup).children.filterIsInstance<FrameLayout>().single()

    /**
     * Reads titleLabel from each attached row in layout order; rows that aren't attached aren't
     * children, so they never appear here.
     */
    private fun titles(listId: Int) = (screen.viewOf(listId) as RecyclerView).children
        .map { it.findViewById<TextView>(R.id.titleLabel).text.toString() }.toList()

    @Test
    fun theFilterShowsOnNewRequestsOnlyAndMyRequestsListsTheUsersRequests() {
        waitUntil { titles(R.id.loadingBayList) == listOf("Bay 1", "Bay 2", "Bay 3") }
        assertEquals(View.VISIBLE, filterIcon().visibility)

        tab(1)
        waitUntil { titles(R.id.bayRequestsList) == listOf("Bay 2") }
        // The filter icon is hidden on the requests tab and shows again once the first tab is
        // selected.
        assertEquals(View.GONE, filterIcon().visibility)

        tab(0)
        assertEquals(View.VISIBLE, filterIcon().visibility)
    }

    @Test
    fun filteringByVehicleReloadsTheBaysAndABayCannotBeRequestedTwice() {
        waitUntil { titles(R.id.loadingBayList).size == 3 }
        filterIcon().performClick()
        AccessTestSupport.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        // Picking the item at position 1 in the vehicle dialog reloads the bays for that vehicle,
        // which leaves Bay 1 and Bay 3.
        waitUntil { titles(R.id.loadingBayList) == listOf("Bay 1", "Bay 3") }

        (screen.viewOf(R.id.loadingBayList) as RecyclerView).getChildAt(0).performClick()
        // Tapping the first row requests Bay 1; the requests list then shows it after the Bay 2
        // that was already there, and a toast names the vehicle.
        waitUntil { titles(R.id.bayRequestsList) == listOf("Bay 2", "Bay 1") }
        assertEquals("Bay 1 requested: LR1000", ShadowToast.getTextOfLatestToast())

        tab(0)
        (screen.viewOf(R.id.loadingBayList) as RecyclerView).getChildAt(0).performClick()
        // Requesting the same bay again only shows the already-requested toast, so waiting for
        // that text is the whole check.
        waitUntil { ShadowToast.getTextOfLatestToast() == "Bay 1 is already requested (LR1000)" }
    }

    /**
     * Selects the tab and idles so the tab switch and its list settle before the next check.
     */
    private fun tab(index: Int) {
        (screen.viewOf(R.id.tabLayout) as TabLayout).getTabAt(index)!!.select()
        AccessTestSupport.idle()
    }
}
