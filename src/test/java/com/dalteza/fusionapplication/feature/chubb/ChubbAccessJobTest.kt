/*
 * Checks the access card screen against the device's NFC state, which Robolectric shadows set
 * before the screen opens. With NFC present but off, the credentials list shows a warning card
 * above the user's card. The warning's action opens the NFC settings, and its dismiss button
 * removes it. Without NFC hardware, the empty view shows a no-NFC label instead.
 */
package com.dalteza.fusionapplication.feature.chubb

import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import android.provider.Settings
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dalteza.fusionapplication.feature.mobileaccess.AccessTestSupport
import com.dalteza.fusionapplication.feature.mobileaccess.AccessTestSupport.viewOf
import com.dalteza.hosty.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNfcAdapter

@RunWith(AndroidJUnit4::class)
class ChubbAccessJobTest {

    @Test
    fun nfcOffShowsTheWarningCardBeforeTheUserCardAndDismissRemovesIt() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // Both the package feature and the adapter's hardware flag are set so that NFC counts as
        // present. Then the adapter is switched off.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        ShadowNfcAdapter.setNfcHardwareExists(true)
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(false)

        val activity = AccessTestSupport.openEntry("Access card")
        val chubb = AccessTestSupport.screen<ChubbFragment>(activity)
        val list = chubb.viewOf(R.id.credentialsList) as RecyclerView
        // There are two rows: the warning at position 0 and the user card at position 1.
        AccessTestSupport.waitUntil { list.childCount == 2 }
        assertEquals(activity.getString(R.string.chubb_nfc_off_warning), list.getChildAt(0).findViewById<TextView>(R.id.warningMessage).text.toString())
        assertEquals("Jordan Lee", list.getChildAt(1).findViewById<TextView>(R.id.userCardName).text.toString())

        list.getChildAt(0).findViewById<android.view.View>(R.id.warningAction).performClick()
        // The warning's action starts the system NFC settings screen.
        assertEquals(Settings.ACTION_NFC_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        list.getChildAt(0).findViewById<android.view.View>(R.id.warningDismiss).performClick()
        // After dismissal, only the user card row remains.
        AccessTestSupport.waitUntil { list.childCount == 1 }
        // Back from the settings, a rotation does not open them again.
        assertNull(shadowOf(AccessTestSupport.recreate()).nextStartedActivity)
    }

    @Test
    fun deviceWithoutNfcShowsTheEmptyView() {
        ShadowNfcAdapter.setNfcHardwareExists(false)
        val activity = AccessTestSupport.openEntry("Access card")
        val chubb = AccessTestSupport.screen<ChubbFragment>(activity)
        assertTrue(chubb.viewOf(R.id.chubbEmptyView).isShown)
        // Searches the empty view for the no-NFC label text. Exactly one match must exist, and it
        // must be shown.
        val noNfc = ArrayList<android.view.View>().apply { chubb.viewOf(R.id.chubbEmptyView).findViewsWithText(this, activity.getString(R.string.label_no_nfc), android.view.View.FIND_VIEWS_WITH_TEXT) }
        assertTrue(noNfc.single().isShown)
    }
}
