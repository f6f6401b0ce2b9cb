/*
 * Stacks a tabbed main screen, a plain screen and a confirmation screen, then checks both ways out
 * of the confirmation. The secondary button pops back to the main screen, leaving a single back
 * stack entry, and selects its last tab. Back also returns to the main screen and selects the
 * first tab.
 */
package com.dalteza.fusionapplication.common

import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.hosty.R
import com.dalteza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ConfirmationFragmentTest {

    /**
     * Records which tab the confirmation asked for.
     */
    class TabsScreen : CbreFragment(), TabSelectable {
        var selected = ""
        override fun selectFirstTab() { selected = "first" }
        override fun selectLastTab() { selected = "last" }
    }

    class Confirmation : ConfirmationFragment() {
        /**
         * Back goes to handleBackPress with false, which the second scenario shows selects the
         * first tab.
         */
        override fun onBackPress() = handleBackPress(false)
        override fun onDismissPress() {}
    }

    @Test
    fun leavingReturnsToTheFeaturesMainScreenOnTheAskedTab() {
        StubServer.ensureStarted()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                val fragments = activity.supportFragmentManager
                val main = TabsScreen().also { it.display(activity) }
                CbreFragment().display(activity)
                val confirmation = Confirmation().also { it.display(activity) }
                // Runs the three display transactions, so views exist and the stack is settled
                // before any click.
                fragments.executePendingTransactions()

                confirmation.requireView().findViewById<android.view.View>(R.id.confirmation_secondary_button).performClick()
                assertSame(main, fragments.findFragmentById(R.id.fragment_container))
                assertEquals(1, fragments.backStackEntryCount)
                assertEquals("last", main.selected)

                // A second confirmation on top of the main screen checks the back path on its own.
                Confirmation().display(activity)
                fragments.executePendingTransactions()
                activity.onBackPressed()
                assertEquals("first", main.selected)
                assertSame(main, fragments.findFragmentById(R.id.fragment_container))
            }
        }
    }
}
