/*
 * Covers resetting a PIN from the unlock dialog. Confirming the reset leads to code entry, where
 * the stub's latest code is entered. A new PIN of 5678 is then set, and the flow returns to
 * presence with that PIN stored. The test also checks that only one back-stack entry remains, so
 * the reset screens are not left behind presence. It checks as well that the returned screen's
 * location warning requests the background location permissions.
 */
package com.dalteza.fusionapplication.feature.dallanex

import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dalteza.fusionapplication.common.consts.AppConsts
import com.dalteza.fusionapplication.feature.dallanex.new_pin.DallanexNewPinFragment
import com.dalteza.fusionapplication.feature.dallanex.pin_entry.DallanexOtpEntryFragment
import com.dalteza.fusionapplication.feature.dallanex.presence.DallanexPINUnlockDialogFragment
import com.dalteza.fusionapplication.feature.dallanex.presence.DallanexPresenceFragment
import com.dalteza.fusionapplication.feature.dallanex.reset_pin.DallanexResetPinConfirmationDialog
import com.dalteza.fusionapplication.feature.mobileaccess.AccessTestSupport
import com.dalteza.fusionapplication.feature.mobileaccess.AccessTestSupport.click
import com.dalteza.fusionapplication.feature.mobileaccess.AccessTestSupport.type
import com.dalteza.fusionapplication.feature.mobileaccess.AccessTestSupport.viewOf
import com.dalteza.hosty.R
import com.dalteza.stubserver.StubServer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class DallanexResetPinJobTest {

    @Before
    fun setUp() {
        StubServer.ensureStarted()
        StubServer.reset()
        AccessTestSupport.readyForReaders()
    }

    @Test
    fun resetFromThePinDialogEndsOnPresenceWithTheNewPin() {
        // Starts from a registered user with PIN 1234, so the unlock dialog is reached instead of
        // registration.
        AccessTestSupport.storeUser("""{"email":"${AccessTestSupport.EMAIL}","credentialId":"KS-SEED1","pin":"1234"}""")
        val activity = AccessTestSupport.openEntry("Mobile access")
        val presence = AccessTestSupport.screen<DallanexPresenceFragment>(activity)
        AccessTestSupport.waitUntil { (presence.viewOf(R.id.dallanexName) as TextView).text.toString() == "Main Entrance" }
        presence.click(R.id.btnDallanexUnlockClickable)
        // The reset starts inside the PIN dialog and needs a second confirmation before code entry
        // opens.
        AccessTestSupport.dialog<DallanexPINUnlockDialogFragment>(activity).click(R.id.resetPinButton)
        AccessTestSupport.dialog<DallanexResetPinConfirmationDialog>(activity).click(R.id.confirmButton)

        val otp = AccessTestSupport.screen<DallanexOtpEntryFragment>(activity)
        otp.type(R.id.pinEditText, StubServer.lastCode(AccessTestSupport.EMAIL))
        otp.click(R.id.continueButton)

        val newPin = AccessTestSupport.screen<DallanexNewPinFragment>(activity)
        newPin.type(R.id.newPinInput, "5678")
        newPin.type(R.id.confirmPinInput, "5678")
        newPin.click(R.id.registerButton)

        // Unlike first registration, a reset ends on presence again with no success screen.
        val back = AccessTestSupport.screen<DallanexPresenceFragment>(activity)
        assertEquals("5678", AccessTestSupport.storedUser()?.pin)
        // A single entry shows that the code and new-PIN screens were not left on the back stack.
        assertEquals(1, activity.supportFragmentManager.backStackEntryCount)
        back.click(R.id.tvLocationPermissionWarning)
        // Robolectric records the last permission request, and it must match the background
        // location set from AppConsts.
        assertArrayEquals(AppConsts.BACKGROUND_LOCATION_PERMISSIONS, shadowOf(activity).lastRequestedPermission.requestedPermissions)
    }
}
