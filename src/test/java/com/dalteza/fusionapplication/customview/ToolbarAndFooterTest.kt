/*
 * Robolectric tests for two custom views hosted by a real FragmentActivity. The toolbar's back
 * button calls a listener when one is set, and otherwise finishes the activity. Taps on the
 * footer's inner button reach the footer's own click listener only while the footer is enabled.
 */
package com.dalteza.fusionapplication.customview

import android.widget.ImageButton
import androidx.core.view.children
import androidx.fragment.app.FragmentActivity
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(AndroidJUnit4::class)
class ToolbarAndFooterTest {

    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    @Test
    fun toolbarBackPressesBackUnlessAScreenReplacesIt() {
        val toolbar = CbreToolbar(activity)
        var replaced = 0
        toolbar.setOnBackClickListener { replaced++ }
        backButton(toolbar).performClick()
        assertEquals(1, replaced)
        assertFalse(activity.isFinishing)

        // This second toolbar has no listener, so the click falls back to finishing the activity.
        val plain = CbreToolbar(activity)
        backButton(plain).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun tapsOnTheFooterButtonReachTheFooterOnlyWhileEnabled() {
        val footer = FooterButton(activity)
        var taps = 0
        footer.setOnClickListener { taps++ }
        footer.buttonView.performClick()
        footer.isEnabled = false
        footer.buttonView.performClick()
        assertEquals(1, taps)
    }

    /**
     * The toolbar must have exactly one ImageButton child, because single() throws when it finds
     * none or several.
     */
    private fun backButton(toolbar: CbreToolbar) = toolbar.children.filterIsInstance<ImageButton>().single()
}
