/*
 * Robolectric tests of the registration flow, from the home entry through the code screen to the
 * credentials list, against a reset stub server. setUp marks the keyguard as secure, so submitting
 * is allowed by default. The clipboard test turns the keyguard off to check that submit stays
 * disabled until a lock screen is set and the screen resumes. Codes are typed one character at a
 * time so that the field's formatting runs as the user types.
 */
package com.dalteza.fusionapplication.feature.gallagher

import android.app.KeyguardManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dalteza.fusionapplication.feature.gallagher.credentials.GallagherCredentialsFragment
import com.dalteza.fusionapplication.feature.gallagher.invitation.GallagherInvitationFragment
import com.dalteza.fusionapplication.feature.gallagher.registration.GallagherRegistrationFragment
import com.dalteza.fusionapplication.feature.gallagher.registration.SecondFactorDialog
import com.dalteza.fusionapplication.feature.mobileaccess.AccessTestSupport
import com.dalteza.fusionapplication.feature.mobileaccess.AccessTestSupport.click
import com.dalteza.fusionapplication.feature.mobileaccess.AccessTestSupport.viewOf
import com.dalteza.hosty.R
import com.dalteza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class GallagherRegistrationJobTest {

    @Before
    fun setUp() {
        StubServer.ensureStarted()
        StubServer.reset()
        val context = ApplicationProvider.getApplicationContext<Context>()
        // A secure lock screen is set before every test, because the second test shows that submit
        // stays disabled without one.
        shadowOf(context.getSystemService(KeyguardManager::class.java)).setIsKeyguardSecure(true)
    }

    @Test
    fun codeTypedWithoutHyphensIsFormattedAndRegistersAfterAWrongOne() {
        val activity = AccessTestSupport.openEntry("Gallagher access")
        AccessTestSupport.screen<GallagherInvitationFragment>(activity).click(R.id.registerButton)
        val registration = AccessTestSupport.screen<GallagherRegistrationFragment>(activity)
        val field = registration.viewOf(R.id.etPinEntry) as EditText

        "zzzz9999zzzz9999".forEach { field.append(it.toString()) }
        // Appending one character at a time lets the field format the code on each keystroke: 16
        // characters become four groups of four, joined by hyphens.
        assertEquals("zzzz-9999-zzzz-9999", field.text.toString())
        registration.click(R.id.submitButton)
        // The server rejects this first code: the warning label appears and the flow stays on the
        // registration screen.
        AccessTestSupport.waitUntil { registration.viewOf(R.id.warningLabelView).isShown }

        field.setText("")
        // Typing the seeded code without its hyphens checks that the formatting rebuilds the same
        // hyphenated code that the server accepts.
        SEEDED_CODE.replace("-", "").forEach { field.append(it.toString()) }
        registration.click(R.id.submitButton)
        // The accepted code brings up SecondFactorDialog, and picking its first list item finishes
        // the registration.
        val secondFactor = AccessTestSupport.dialog<SecondFactorDialog>(activity)
        (secondFactor.dialog as AlertDialog).listView.performItemClick(null, 0, 0)

        val credentials = AccessTestSupport.screen<GallagherCredentialsFragment>(activity)
        // At least one credential row in the list shows that the registration went through.
        assertTrue((credentials.viewOf(R.id.credentialsList) as LinearLayout).childCount > 0)
    }

    @Test
    fun aClipboardCodeCanBeSentOnceALockScreenIsSet() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val keyguard = shadowOf(context.getSystemService(KeyguardManager::class.java))
        keyguard.setIsKeyguardSecure(false)
        // The clipboard holds the seeded code before the screen opens, so the field is filled from
        // it without any typing.
        context.getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newPlainText("code", SEEDED_CODE))
        val activity = AccessTestSupport.openEntry("Gallagher access")
        AccessTestSupport.screen<GallagherInvitationFragment>(activity).click(R.id.registerButton)
        val registration = AccessTestSupport.screen<GallagherRegistrationFragment>(activity)
        AccessTestSupport.waitUntil { (registration.viewOf(R.id.etPinEntry) as EditText).text.toString() == SEEDED_CODE }
        // With no secure keyguard, submit stays disabled even though the code is complete.
        assertFalse(registration.viewOf(R.id.submitButton).isEnabled)

        // The user sets a lock screen in the settings and comes back.
        keyguard.setIsKeyguardSecure(true)
        // Stepping the activity down to CREATED and back to RESUMED runs its stop and resume
        // callbacks, after which the screen sees the secure keyguard and enables submit.
        AccessTestSupport.scenario.moveToState(Lifecycle.State.CREATED).moveToState(Lifecycle.State.RESUMED)
        assertTrue(registration.viewOf(R.id.submitButton).isEnabled)
    }

    private companion object {
        /**
         * The code seeded on the stub server; the first test types it without hyphens and the
         * second puts it on the clipboard.
         */
        const val SEEDED_CODE = "K7QX-4M2P-9TZD-H3WB"
    }
}
