/*
 * Test helpers that open the events entry on a freshly reset stub server and then find, tap and
 * pick texts inside one events tab, in the toolbar menu or in the latest dialog. Call openEvents
 * first: it starts and resets the server, registers Picasso's provider and returns the activity
 * with its EventMainFragment. tab() then pulls one child fragment out of that screen so that
 * searches can be scoped to it. Text lookups go through OrderingTestSupport.find and poll with
 * AccessTestSupport.waitUntil, so they wait for data that loads asynchronously.
 */
package com.dalteza.fusionapplication.feature.events

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.dalteza.fusionapplication.common.MainActivity
import com.dalteza.fusionapplication.customview.CbreToolbar
import com.dalteza.fusionapplication.feature.events.main.EventMainFragment
import com.dalteza.fusionapplication.feature.mobileaccess.AccessTestSupport
import com.dalteza.fusionapplication.feature.ordering.OrderingTestSupport
import com.dalteza.stubserver.StubServer
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

/** Opens Events & classes on a fresh server; finds texts inside one tab (both tabs' views are shown). */
object EventsTestSupport {
    fun openEvents(): Pair<MainActivity, EventMainFragment> {
        StubServer.ensureStarted()
        StubServer.reset()
        // Registers Picasso's content provider under this authority so Picasso is set up before
        // the events screen loads any images.
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.dalteza.hosty.com.squareup.picasso")
        val activity = AccessTestSupport.openEntry("Events & classes")
        return activity to AccessTestSupport.screen(activity)
    }

    /**
     * Returns the first child fragment of type T; first() throws NoSuchElementException if no such
     * tab fragment has been added yet.
     */
    inline fun <reified T : Fragment> tab(main: EventMainFragment): T =
        main.childFragmentManager.fragments.filterIsInstance<T>().first()

    /**
     * Scoping the search to one fragment's view matters because both tabs' views are laid out at
     * once, so the same text could match in the wrong tab; this polls until a shown TextView with
     * exactly this text appears.
     */
    fun waitIn(fragment: Fragment, text: String): TextView {
        var found: TextView? = null
        AccessTestSupport.waitUntil {
            found = fragment.view?.let { OrderingTestSupport.find(it, text) }
            found != null
        }
        // Non-null here, because waitUntil returns only after found was set, and on timeout it
        // throws before reaching this line.
        return found!!
    }

    fun tapIn(fragment: Fragment, text: String) = OrderingTestSupport.tap(waitIn(fragment, text))

    /**
     * A single check with no waiting, so it answers false while the fragment has no view or its
     * data hasn't loaded yet.
     */
    fun shows(fragment: Fragment, text: String) = fragment.view?.let { OrderingTestSupport.find(it, text) } != null

    /** Taps the toolbar's menu action (e.g. the category filter). */
    fun tapMenu(toolbar: CbreToolbar) {
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is FrameLayout && it.hasOnClickListeners() }.performClick()
        // Clicks the first toolbar child that is a FrameLayout with a click listener, then runs
        // the main looper so that the dialog the click opens is showing before the caller looks
        // for it.
        AccessTestSupport.idle()
    }

    /** Picks [text] in the latest list dialog. */
    fun pickInDialog(text: String) {
        val list = findList(ShadowDialog.getLatestDialog().window!!.decorView)!!
        // Compares each adapter item's toString() with the text; first() throws if no item
        // matches.
        val position = (0 until list.count).first { list.getItemAtPosition(it).toString() == text }
        // A null view still reaches the list's item click listener with this position.
        list.performItemClick(null, position, 0)
        AccessTestSupport.idle()
    }

    /** Taps [text] in the latest dialog (also one shown by a tab's own fragment manager). */
    fun tapInDialog(text: String) =
        OrderingTestSupport.tap(OrderingTestSupport.find(ShadowDialog.getLatestDialog().window!!.decorView, text)!!)

    private fun findList(view: View): ListView? {
        if (view is ListView) return view
        // Depth-first search in child order that returns the first ListView it meets, or null if
        // there is none.
        if (view is ViewGroup) for (i in 0 until view.childCount) findList(view.getChildAt(i))?.let { return it }
        return null
    }

    fun tapText(activity: FragmentActivity, text: String) = OrderingTestSupport.tapText(activity, text)
}
