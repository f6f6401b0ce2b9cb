/*
 * Checks how DallanexPresencePresenter chooses an unlock path from the found reader's mode and
 * zone. A reflection proxy records every view method name. After a reader is reported and the main
 * looper is drained, the list is cleared, so only calls made by onUnlockClicked remain. These are
 * then filtered to the three unlock paths.
 */
package com.dalteza.fusionapplication.feature.dallanex

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dalteza.fusionapplication.data.repository.DallanexRepository
import com.dallanex.kastlesdk.ble.model.KSBLEReaderModel
import feature.dallanex.presence.DallanexPresencePresenter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

@RunWith(AndroidJUnit4::class)
class DallanexUnlockModeTest {

    /**
     * zone defaults to 2, the zone in which each asserted mode gives exactly one path.
     */
    private fun unlockCallsFor(mode: Int, zone: Int = 2): List<String> {
        val calls = mutableListOf<String>()
        val view = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(DallanexPresencePresenter.DallanexPresenceView::class.java)) { _, method, _ ->
            calls += method.name
            null
        } as DallanexPresencePresenter.DallanexPresenceView
        val presenter = DallanexPresencePresenter(view, ApplicationProvider.getApplicationContext(), null, DallanexRepository())
        // Only mode and zone vary between cases; the reader's other values stay fixed.
        presenter.onReaderFound(KSBLEReaderModel("7", "SIDE DOOR", "READER", mode, zone, -50))
        // Drains the work posted by onReaderFound, so its view calls are cleared before unlocking.
        shadowOf(Looper.getMainLooper()).idle()
        calls.clear()
        presenter.onUnlockClicked()
        return calls.filter { it in UNLOCK_PATHS }
    }

    @Test
    fun readerModeChoosesTheUnlockPath() {
        // Per these assertions, mode 5 opens biometrics, 4 opens the PIN dialog and 3 goes
        // straight to loading. Mode 4 in zone 1 gives no path at all.
        assertEquals(listOf("showBiometricDialog"), unlockCallsFor(5))
        assertEquals(listOf("showPinDialog"), unlockCallsFor(4))
        assertEquals(listOf("showLoading"), unlockCallsFor(3))
        assertEquals(emptyList<String>(), unlockCallsFor(4, zone = 1))
    }

    private companion object {
        /**
         * Other view calls are ignored, so each case compares only the chosen path.
         */
        val UNLOCK_PATHS = setOf("showBiometricDialog", "showPinDialog", "showLoading")
    }
}
