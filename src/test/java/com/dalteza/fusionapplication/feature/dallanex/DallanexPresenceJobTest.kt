/*
 * Runs the mobile-access presence screen against the stub server, with readers made ready before
 * each test. The first test stores a user with PIN 1234 and opens the PIN dialog, then checks that
 * the dialog does not survive recreation. After a fresh tap, a wrong PIN shows the error layout
 * and the stored PIN unlocks. Leaving through the settings sheet and the back stack must then land
 * on home. The second test clears the server's credentials first: opening the entry must route to
 * request access and wipe the local user.
 */
package com.dalteza.fusionapplication.feature.dallanex

import android.view.View
import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dalteza.fusionapplication.common.HomeFragment
import com.dalteza.fusionapplication.data.ApiClient
import com.dalteza.fusionapplication.feature.dallanex.presence.DallanexPINUnlockDialogFragment
import com.dalteza.fusionapplication.feature.dallanex.presence.DallanexPresenceFragment
import com.dalteza.fusionapplication.feature.dallanex.settings.DallanexSettingsFragment
import com.dalteza.fusionapplication.feature.events.EventsTestSupport
import com.dalteza.fusionapplication.feature.mobileaccess.AccessTestSupport
import com.dalteza.fusionapplication.feature.mobileaccess.AccessTestSupport.click
import com.dalteza.fusionapplication.feature.mobileaccess.AccessTestSupport.type
import com.dalteza.fusionapplication.feature.mobileaccess.AccessTestSupport.viewOf
import com.dalteza.fusionapplication.feature.mobileaccess.requestaccess.MobileAccessRequestAccessFragment
import com.dalteza.hosty.R
import com.dalteza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class DallanexPresenceJobTest {

    /**
     * Resets the stub server and readies the readers, which the tests rely on for the reader named
     * "Main Entrance" to appear.
     */
    @Before
    fun setUp() {
        StubServer.ensureStarted()
        StubServer.reset()
        AccessTestSupport.readyForReaders()
    }

    @Test
    fun pinReaderUnlocksOnlyWithTheStoredPin() {
        // A stored user with a credential and a PIN makes the entry open on presence rather than
        // on registration.
        AccessTestSupport.storeUser("""{"email":"${AccessTestSupport.EMAIL}","credentialId":"KS-SEED1","pin":"1234"}""")
        val started = AccessTestSupport.openEntry("Mobile access")
        val first = AccessTestSupport.screen<DallanexPresenceFragment>(started)
        // Waits until a reader has been found and named before tapping unlock.
        AccessTestSupport.waitUntil { (first.viewOf(R.id.dallanexName) as TextView).text.toString() == "Main Entrance" }
        first.click(R.id.btnDallanexUnlockClickable)
        AccessTestSupport.dialog<DallanexPINUnlockDialogFragment>(started)
        // Rotated, the PIN dialog has lost its reader: it closes and the user taps unlock again.
        val activity = AccessTestSupport.recreate()
        assertTrue(activity.supportFragmentManager.fragments.none { it is DallanexPINUnlockDialogFragment })
        val presence = AccessTestSupport.screen<DallanexPresenceFragment>(activity)
        AccessTestSupport.waitUntil { (presence.viewOf(R.id.dallanexName) as TextView).text.toString() == "Main Entrance" }
        // Works from the recreated activity's presence screen, since the first fragment belonged
        // to the old activity.
        presence.click(R.id.btnDallanexUnlockClickable)

        val dialog = AccessTestSupport.dialog<DallanexPINUnlockDialogFragment>(activity)
        dialog.type(R.id.pinEditText, "9999")
        dialog.click(R.id.submitButton)
        // A wrong PIN keeps the dialog open and shows its error layout, so the same dialog then
        // takes the right PIN.
        assertEquals(View.VISIBLE, dialog.viewOf(R.id.errorLayout).visibility)
        dialog.type(R.id.pinEditText, "1234")
        dialog.click(R.id.submitButton)

        val unlocked = activity.getString(R.string.dallanex_status_success)
        // Success is seen when the label of the unclickable unlock view turns into the success
        // string.
        AccessTestSupport.waitUntil { (presence.viewOf(R.id.btnDallanexUnlockUnclickable) as TextView).text.toString() == unlocked }

        // The settings sheet closes and the user has left before the SDK answers.
        EventsTestSupport.tapMenu(presence.cbreToolbar)
        AccessTestSupport.dialog<DallanexSettingsFragment>(activity).dismiss()
        activity.supportFragmentManager.popBackStackImmediate()
        AccessTestSupport.idle()
        // After the pop, HomeFragment must be the screen showing.
        AccessTestSupport.screen<HomeFragment>(activity)
    }

    @Test
    fun invalidUserIsClearedAndAskedToRequestAccess() {
        AccessTestSupport.storeUser("""{"email":"${AccessTestSupport.EMAIL}","credentialId":"KS-SEED1","pin":"1234"}""")
        // Clearing credentials on the server before opening makes the stored user invalid.
        ApiClient.hostApi.clearDallanexCredentials().execute()
        val activity = AccessTestSupport.openEntry("Mobile access")
        AccessTestSupport.screen<MobileAccessRequestAccessFragment>(activity)
        // The stale local user is removed, not only bypassed.
        assertNull(AccessTestSupport.storedUser())
    }
}
