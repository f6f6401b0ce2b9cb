/*
 * Exercises the IT service request form. The category spinner loads four rows from the stub
 * server, and row 0 of each spinner is a hint that counts as no choice. Picking a subcategory
 * fills the description, and a successful submit blocks a repeat. Validation results are read from
 * the latest toast, so each check sees the message of the submit just before it.
 */
package com.dalteza.fusionapplication.feature.servicerequest

import android.widget.EditText
import android.widget.Spinner
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dalteza.fusionapplication.feature.mobileaccess.AccessTestSupport.click
import com.dalteza.fusionapplication.feature.mobileaccess.AccessTestSupport.idle
import com.dalteza.fusionapplication.feature.mobileaccess.AccessTestSupport.openEntry
import com.dalteza.fusionapplication.feature.mobileaccess.AccessTestSupport.screen
import com.dalteza.fusionapplication.feature.mobileaccess.AccessTestSupport.viewOf
import com.dalteza.fusionapplication.feature.mobileaccess.AccessTestSupport.waitUntil
import com.dalteza.stubserver.StubServer
import com.dalteza.hosty.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
class ITServiceRequestJobTest {

    @Test
    fun theFormRefusesAMissingSubcategorySubmitsAFullOneAndBlocksARepeat() {
        StubServer.ensureStarted()
        val form = screen<FragmentITService>(openEntry("IT service request"))
        val category = form.viewOf(R.id.spinner_category) as Spinner
        val subcategory = form.viewOf(R.id.spinner_subcategory) as Spinner
        // Four rows are the hint and three categories, and Hardware at index 1 is the first real
        // category.
        waitUntil { category.adapter.count == 4 }
        assertEquals("Hardware", category.adapter.getItem(1))

        form.click(R.id.btn_submit)
        assertEquals("Please select a category.", ShadowToast.getTextOfLatestToast())
        // Choosing Hardware loads its subcategories behind the hint row; idle lets the selection
        // listener run first.
        category.setSelection(1)
        idle()
        assertEquals(listOf("Select subcategory", "Laptop", "Monitor"), (0 until subcategory.adapter.count).map { subcategory.adapter.getItem(it) })
        form.click(R.id.btn_submit)
        assertEquals("Please select a subcategory.", ShadowToast.getTextOfLatestToast())

        // Index 2 is Monitor, whose text fills the description.
        subcategory.setSelection(2)
        idle()
        assertEquals("Screens and docking stations", (form.viewOf(R.id.etDescription) as EditText).text.toString())

        // Picking a hint row again takes that choice back.
        subcategory.setSelection(0)
        idle()
        form.click(R.id.btn_submit)
        assertEquals("Please select a subcategory.", ShadowToast.getTextOfLatestToast())
        // Going back to the category hint clears that choice too.
        category.setSelection(0)
        idle()
        form.click(R.id.btn_submit)
        assertEquals("Please select a category.", ShadowToast.getTextOfLatestToast())
        // Both choices are made again before the real submit, because the category was cleared.
        category.setSelection(1)
        idle()
        subcategory.setSelection(2)
        idle()
        form.click(R.id.btn_submit)
        // The submit completes asynchronously, so the test polls. orEmpty turns a missing toast
        // into an empty string, and the wait simply keeps polling.
        waitUntil { ShadowToast.getTextOfLatestToast().orEmpty().endsWith("sent to it-hardware@example.com") }
        // A second submit after a successful one is refused with its own message.
        form.click(R.id.btn_submit)
        assertEquals("Your request has already been sent.", ShadowToast.getTextOfLatestToast())
    }
}
