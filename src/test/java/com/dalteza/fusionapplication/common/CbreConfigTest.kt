/*
 * Loads the app config from its asset under Robolectric and checks that theme, building, user,
 * base URL and menu are filled. It also checks that the shared app config is the same object the
 * config holds, and that its concierge categories appear in asset order.
 */
package com.dalteza.fusionapplication.common

import android.content.Context
import android.graphics.Color
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class CbreConfigTest {

    @Test
    fun theAssetFillsTheConfigAndTheSharedAppConfig() {
        val context: Context = ApplicationProvider.getApplicationContext()
        val config = CbreConfig.getInstance(context)
        assertEquals(Color.parseColor("#006A4D"), config.theme.primaryColor)
        assertEquals("101", config.buildingData.buildingID)
        assertEquals(config.buildingData.tenant, "Dalteza")
        assertEquals("jordan.lee@example.com", config.currentUser().emailAddress)
        // Only the scheme and host are fixed; the port may vary.
        assertTrue(config.baseUrl.startsWith("http://127.0.0.1:"))
        // Every menu entry needs both an id and a title, since the home list and entry lookups
        // rely on them.
        assertTrue(config.menu.all { !it.id.isNullOrEmpty() && !it.title.isNullOrEmpty() })
        // The config must hand out the shared instance itself, not an equal copy.
        assertSame(config.appConfig, AppConfig.getInstance())
        assertEquals(listOf("Facilities", "Loans"), config.appConfig.conciergeCategories.map { it.name })
    }
}
