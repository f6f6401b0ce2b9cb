/*
 * Walks first-time mobile-access registration against the stub server. The main path sends the
 * email and rejects a wrong six-digit code with the error layout. It then accepts the code the
 * stub last issued for that email and refuses mismatched PINs. Register stores 1234, and the flow
 * ends on presence with the reader loaded and the spinner gone. The second test shows three
 * things: backing out of the new-PIN screen asks first, the question is restored after recreation,
 * and confirming exit returns home.
 */
package com.dalteza.fusionapplication.feature.dallanex

import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dalteza.fusionapplication.common.HomeFragment
import com.dalteza.fusionapplication.feature.dallanex.base.incomplete_alert.DallanexRegistrationCancelAlert
import com.dalteza.fusionapplication.feature.dallanex.new_pin.DallanexNewPinFragment
import com.dalteza.fusionapplication.feature.dallanex.pin_entry.DallanexOtpEntryFragment
import com.dalteza.fusionapplication.feature.dallanex.presence.DallanexPresenceFragment
import com.dalteza.fusionapplication.feature.dallanex.registration.DallanexRegisterFragment
import com.dalteza.fusionapplication.feature.dallanex.success_screen.DallanexSuccessFragment
import com.dalteza.fusionapplication.feature.mobileaccess.AccessTestSupport
import com.dalteza.fusionapplication.feature.mobileaccess.AccessTestSupport.click
import com.dalteza.fusionapplication.feature.mobileaccess.AccessTestSupport.type
import com.dalteza.fusionapplication.feature.mobileaccess.AccessTestSupport.viewOf
import com.dalteza.hosty.R
import com.dalteza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class DallanexRegistrationJobTest {

    @Before
    fun setUp() {
        StubServer.ensureStarted()
        StubServer.reset()
        AccessTestSupport.readyForReaders()
    }

    @Test
    fun emailAndEmailedCodeAndNewPinReachPresenceWithTheReader() {
        val activity = AccessTestSupport.openEntry("Mobile access")
        val register = AccessTestSupport.screen<DallanexRegisterFragment>(activity)
        // With no stored user, the entry opens registration, and Continue is enabled on arrival
        // before anything is typed.
        assertTrue(register.viewOf(R.id.btnContinue).isEnabled)
        register.click(R.id.btnContinue)

        val otp = AccessTestSupport.screen<DallanexOtpEntryFragment>(activity)
        // This test expects 000000 to be rejected. The error layout must show before the real code
        // is tried.
        otp.type(R.id.pinEditText, "000000")
        otp.click(R.id.continueButton)
        AccessTestSupport.waitUntil { otp.viewOf(R.id.errorLayout).isShown }
        // lastCode reads the code the stub issued to this email, so the test needs no fixed code.
        otp.type(R.id.pinEditText, StubServer.lastCode(AccessTestSupport.EMAIL))
        otp.click(R.id.continueButton)

        val newPin = AccessTestSupport.screen<DallanexNewPinFragment>(activity)
        // For a first registration, the screen is titled as setting a PIN.
        assertEquals(activity.getString(R.string.label_set_your_pin), (newPin.viewOf(R.id.screenTitle) as TextView).text.toString())
        newPin.type(R.id.newPinInput, "1234")
        newPin.type(R.id.confirmPinInput, "1235")
        // 1234 against 1235 disables register and shows the mismatch error as soon as the confirm
        // field changes. Retyping 1234 re-enables the button.
        assertFalse(newPin.viewOf(R.id.registerButton).isEnabled)
        assertTrue(newPin.viewOf(R.id.pinMismatchError).isShown)
        newPin.type(R.id.confirmPinInput, "1234")
        newPin.click(R.id.registerButton)

        val success = AccessTestSupport.screen<DallanexSuccessFragment>(activity)
        // The PIN is already saved on the stored user by the time the success screen shows.
        assertEquals("1234", AccessTestSupport.storedUser()?.pin)
        success.click(R.id.startUsingButton)

        val presence = AccessTestSupport.screen<DallanexPresenceFragment>(activity)
        AccessTestSupport.waitUntil { (presence.viewOf(R.id.dallanexName) as TextView).text.toString() == "Main Entrance" }
        assertTrue(presence.viewOf(R.id.dallanexName).isShown)
        // Once the reader name is shown, the loading view must be hidden.
        assertFalse(presence.viewOf(R.id.rlLoading).isShown)
    }

    @Test
    fun leavingThePinScreenAsksFirstAndTheQuestionOutlivesARotation() {
        val activity = AccessTestSupport.openEntry("Mobile access")
        AccessTestSupport.screen<DallanexRegisterFragment>(activity).click(R.id.btnContinue)
        val otp = AccessTestSupport.screen<DallanexOtpEntryFragment>(activity)
        otp.type(R.id.pinEditText, StubServer.lastCode(AccessTestSupport.EMAIL))
        otp.click(R.id.continueButton)
        AccessTestSupport.screen<DallanexNewPinFragment>(activity)
        // Back on the new-PIN screen opens the cancel alert instead of leaving at once.
        activity.onBackPressed()
        AccessTestSupport.dialog<DallanexRegistrationCancelAlert>(activity)

        val rotated = AccessTestSupport.recreate()
        // Uses the alert restored in the recreated activity. Exit abandons registration and goes
        // home.
        AccessTestSupport.dialog<DallanexRegistrationCancelAlert>(rotated).click(R.id.exitButton)
        AccessTestSupport.screen<HomeFragment>(rotated)
    }
}
