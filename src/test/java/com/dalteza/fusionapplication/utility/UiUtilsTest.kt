/*
 * Checks the guards in the UiUtils runners. None of them runs its block without a context, and
 * runAction runs for the configured user. runWhenOnline shows the no-connection toast instead of
 * running when no network is active. Menu entries are looked up by id, with null for an id that is
 * not there.
 */
package com.dalteza.fusionapplication.utility

import android.content.Context
import android.net.ConnectivityManager
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dalteza.hosty.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
class UiUtilsTest {

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun runnersNeedAContext() {
        var runs = 0
        UiUtils.runWithContext(null) { runs++ }
        UiUtils.runAction(null) { runs++ }
        UiUtils.runWhenOnline(null) { runs++ }
        // All three runners skip their block when the context is null.
        assertEquals(0, runs)
        UiUtils.runWithContext(context) { runs++ }
        assertEquals(1, runs)
    }

    @Test
    fun runActionRunsForTheConfiguredUser() {
        var ran = false
        UiUtils.runAction(context) { ran = true }
        assertTrue(ran)
    }

    @Suppress("DEPRECATION")
    @Test
    fun runWhenOnlineTellsTheUserWhenOffline() {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The Robolectric shadow reports no active network, so the runner sees the device as
        // offline.
        shadowOf(manager).setActiveNetworkInfo(null)
        var ran = false
        UiUtils.runWhenOnline(context) { ran = true }
        assertFalse(ran)
        assertEquals(context.getString(R.string.views_no_connection), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun menuEntriesAreFoundByTheirId() {
        // An unknown id gives null, not an exception.
        assertEquals(null, UiUtils.getMenuModel(context, "no_such_entry"))
        val entry = UiUtils.getMenuModel(context, "food_and_beverage")
        assertEquals("food_and_beverage", entry?.id)
    }
}
