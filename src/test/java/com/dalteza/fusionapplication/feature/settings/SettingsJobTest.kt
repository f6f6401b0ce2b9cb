/*
 * Checks the profile settings screen against a freshly reset stub server. The floor radio group
 * and the group check boxes each load three entries, with Level 2 preselected. Choosing another
 * floor saves it as the default, saving groups stores the ticked set, and the ledger loads with a
 * balance line and more. Each change is verified by reading it back from the API, not from the
 * screen.
 */
package com.dalteza.fusionapplication.feature.settings

import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dalteza.fusionapplication.data.ApiClient
import com.dalteza.fusionapplication.feature.mobileaccess.AccessTestSupport.click
import com.dalteza.fusionapplication.feature.mobileaccess.AccessTestSupport.openEntry
import com.dalteza.fusionapplication.feature.mobileaccess.AccessTestSupport.screen
import com.dalteza.fusionapplication.feature.mobileaccess.AccessTestSupport.viewOf
import com.dalteza.fusionapplication.feature.mobileaccess.AccessTestSupport.waitUntil
import com.dalteza.hosty.R
import com.dalteza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
class SettingsJobTest {

    @Test
    fun settingsShowsTheDefaultFloorChangesItSavesGroupsAndShowsTheLedger() {
        StubServer.ensureStarted()
        StubServer.reset()
        val settings = screen<SettingsFragment>(openEntry("My profile"))
        val floors = settings.viewOf(R.id.rgFloors) as RadioGroup
        val groups = settings.viewOf(R.id.llGroups) as LinearLayout
        // Both lists load asynchronously, so the test waits for all three entries of each.
        waitUntil { floors.childCount == 3 && groups.childCount == 3 }
        // The checked radio button is found by its id, which shows the preselected default floor.
        assertEquals("Level 2", settings.requireView().findViewById<RadioButton>(floors.checkedRadioButtonId).text)

        (floors.getChildAt(2) as RadioButton).performClick()
        // Clicking the third floor saves it with no separate button, and the server's default
        // becomes FL3.
        waitUntil { ApiClient.hostApi.getFloors().execute().body()!!.defaultFloorId == "FL3" }

        (groups.getChildAt(0) as CheckBox).performClick()
        settings.click(R.id.btnSaveGroups)
        waitUntil { ShadowToast.getTextOfLatestToast() == "Settings saved" }
        val saved = ApiClient.hostApi.getGroups().execute().body()!!.groupList
        // Clicking the first box toggles G1. The saved set G1 and G2 therefore means G1 was
        // unticked and G2 ticked in the reset state.
        assertEquals(listOf("G1", "G2"), saved.filter { it.selected }.map { it.id })

        waitUntil { (settings.viewOf(R.id.tvLedger) as TextView).text.startsWith("Balance") }
        // More than one line means the ledger has at least one line after its balance line.
        assertTrue((settings.viewOf(R.id.tvLedger) as TextView).text.lines().size > 1)
    }
}
