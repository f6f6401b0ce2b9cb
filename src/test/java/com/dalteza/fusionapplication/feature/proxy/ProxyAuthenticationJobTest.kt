/*
 * Checks the proxy PIN screen against the stub server. Fewer than four characters keep continue
 * disabled, and a wrong four-character PIN shows the inline error. The seeded PIN opens the cards
 * screen, which must list at least one card. The server is started and reset before each test, so
 * the seeded PIN and the cards are in their starting state.
 */
package com.dalteza.fusionapplication.feature.proxy

import android.widget.LinearLayout
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dalteza.fusionapplication.feature.mobileaccess.AccessTestSupport
import com.dalteza.fusionapplication.feature.mobileaccess.AccessTestSupport.click
import com.dalteza.fusionapplication.feature.mobileaccess.AccessTestSupport.type
import com.dalteza.fusionapplication.feature.mobileaccess.AccessTestSupport.viewOf
import com.dalteza.fusionapplication.feature.proxy.authentication.ProxyAuthenticationFragment
import com.dalteza.fusionapplication.feature.proxy.cards.ProxyCardsFragment
import com.dalteza.hosty.R
import com.dalteza.stubserver.StubServer
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ProxyAuthenticationJobTest {

    @Before
    fun setUp() {
        StubServer.ensureStarted()
        StubServer.reset()
    }

    @Test
    fun fourCharacterPinShowsTheCardsAndAWrongOneTheInlineError() {
        val activity = AccessTestSupport.openEntry("Proxy access")
        val pin = AccessTestSupport.screen<ProxyAuthenticationFragment>(activity)
        // Three characters, the first three of the seeded PIN, are one short of a full PIN.
        pin.type(R.id.etPinEntry, SEEDED_PIN.take(3))
        assertFalse(pin.viewOf(R.id.btnContinue).isEnabled)

        // Four characters enable continue, but this PIN is wrong, so the screen stays and shows
        // its error.
        pin.type(R.id.etPinEntry, "ZZZZ")
        pin.click(R.id.btnContinue)
        AccessTestSupport.waitUntil { pin.viewOf(R.id.errorView).isShown }

        pin.type(R.id.etPinEntry, SEEDED_PIN)
        pin.click(R.id.btnContinue)
        val cards = AccessTestSupport.screen<ProxyCardsFragment>(activity)
        // The cards arrive asynchronously as child views of a LinearLayout, so a child count above
        // zero means at least one card has been shown.
        AccessTestSupport.waitUntil { (cards.viewOf(R.id.cardsList) as LinearLayout).childCount > 0 }
        assertTrue(cards.isResumed)
    }

    private companion object {
        /**
         * This must equal the PIN the stub server is seeded with.
         */
        const val SEEDED_PIN = "4821"
    }
}
