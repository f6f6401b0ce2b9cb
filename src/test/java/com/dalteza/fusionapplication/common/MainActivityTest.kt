/*
 * Launches the main activity against the stub server and checks navigation. The home list mirrors
 * the configured menu titles. An entry opens its screen until back or home is used. A registered
 * back listener takes back presses away from the screen. A display that skips the back stack
 * replaces the top screen. current runs pending fragment transactions before reading the
 * container, so each check sees the settled state.
 */
package com.dalteza.fusionapplication.common

import android.view.View
import android.widget.ListView
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.feature.concierge.FragmentConciergeServices
import com.dalteza.hosty.R
import com.dalteza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class MainActivityTest {

    @Before
    fun setUp() {
        StubServer.ensureStarted()
    }

    private fun withMainActivity(block: (MainActivity) -> Unit) {
        ActivityScenario.launch(MainActivity::class.java).use { it.onActivity(block) }
    }

    private fun MainActivity.current() =
        supportFragmentManager.run { executePendingTransactions(); findFragmentById(R.id.fragment_container) }

    @Test
    fun homeListsTheMenuAndAnEntryOpensItsScreenUntilBackOrHome() = withMainActivity { activity ->
        val list = activity.findViewById<ListView>(android.R.id.list)
        val menu = CbreConfig.getInstance(activity).menu
        assertTrue(menu.isNotEmpty())
        // The adapter's items must be the menu titles, in menu order.
        assertEquals(menu.map { it.title }, (0 until list.adapter.count).map { list.adapter.getItem(it) })
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.bottom_navigation).visibility)

        val index = menu.indexOfFirst { it.id == "concierge_services" }
        // Clicking by position opens the concierge services entry.
        list.performItemClick(null, index, index.toLong())
        assertTrue(activity.current() is FragmentConciergeServices)
        activity.onBackPressed()
        assertTrue(activity.current() is HomeFragment)

        list.performItemClick(null, index, index.toLong())
        activity.current()
        // The stack now holds two entries, the concierge screen and a plain screen, and going home
        // must clear both.
        CbreFragment().display(activity)
        activity.current()
        assertEquals(2, activity.supportFragmentManager.backStackEntryCount)
        activity.startFragmentHome()
        assertTrue(activity.current() is HomeFragment)
        assertEquals(0, activity.supportFragmentManager.backStackEntryCount)
    }

    @Test
    fun backGoesToTheRegisteredListenerInsteadOfTheScreen() = withMainActivity { activity ->
        val screen = CbreFragment()
        screen.display(activity)
        val events = mutableListOf<Int>()
        // While a listener is set, back reports event type 1 to it and the screen stays in place.
        activity.listener = object : BackPressListener {
            override fun onEvent(eventType: Int) {
                events += eventType
            }
        }
        activity.onBackPressed()
        assertEquals(listOf(1), events)
        assertSame(screen, activity.current())

        // Clearing the listener makes back pop the stack again, here back to home.
        activity.setListener(null)
        activity.onBackPressed()
        assertTrue(activity.current() is HomeFragment)
    }

    @Test
    fun displayWithoutBackStackTakesTheCurrentEntrysPlace() = withMainActivity { activity ->
        CbreFragment().display(activity)
        activity.current()
        val next = CbreFragment()
        // Passing false keeps this display off the back stack. The single entry still bears the
        // first screen's name while the container shows next, and back pops straight to home.
        next.display(activity, false)
        assertSame(next, activity.current())
        assertEquals(1, activity.supportFragmentManager.backStackEntryCount)
        assertEquals("CbreFragment", activity.supportFragmentManager.getBackStackEntryAt(0).name)
        activity.onBackPressed()
        assertTrue(activity.current() is HomeFragment)
    }
}
