/*
 * Opens the floor plans screen from the app's entry list, where the stub data has two default
 * plans. It checks that the selector shows and that the first plan's image loads into a
 * TouchImageView. Picking the second plan must replace that view with a new one, even after a trip
 * to the background. AccessTestSupport opens the screen and polls each condition, and Picasso's
 * provider is registered first so that image loading can start under Robolectric.
 */
package com.dalteza.fusionapplication.feature.buildinginfo

import android.app.AlertDialog
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dalteza.fusionapplication.customview.TouchImageView
import com.dalteza.fusionapplication.feature.buildinginfo.floorplans.FloorPlansFragment
import com.dalteza.fusionapplication.feature.mobileaccess.AccessTestSupport
import com.dalteza.fusionapplication.feature.mobileaccess.AccessTestSupport.viewOf
import com.dalteza.hosty.R
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

@RunWith(AndroidJUnit4::class)
class FloorPlansJobTest {

    @Test
    fun twoDefaultPlansShowTheSelectorAndPickingTheSecondLoadsItsImage() {
        // PicassoProvider gives Picasso its context. It is set up under the app's authority before
        // any image is requested.
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.dalteza.hosty.com.squareup.picasso")
        val activity = AccessTestSupport.openEntry("Floor plans")
        val screen = AccessTestSupport.screen<FloorPlansFragment>(activity)
        val field = screen.viewOf(R.id.selectionField) as TextView
        val images = screen.viewOf(R.id.imageContainer) as FrameLayout
        // "Loaded" means exactly one image view, holding a drawable, with the loading indicator
        // gone.
        val loaded = { images.childCount == 1 && (images.getChildAt(0) as TouchImageView).drawable != null &&
            screen.viewOf(R.id.loadingIndicator).visibility == View.GONE }
        // On open, the first default plan, "Ground floor", is selected and shown.
        AccessTestSupport.waitUntil { field.text.toString() == "Ground floor" && loaded() }
        assertEquals(View.VISIBLE, screen.viewOf(R.id.selectionContainer).visibility)
        assertEquals(View.GONE, screen.viewOf(R.id.singleFloorLabel).visibility)
        val first = images.getChildAt(0)

        field.performClick()
        AccessTestSupport.idle()
        // The selector is an AlertDialog list, and position 1 is the second default plan.
        val options = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // FP3 is a CUSTOM plan: only the two DEFAULT plans are offered.
        assertEquals(2, options.adapter.count)
        options.performItemClick(null, 1, 1)
        // The app goes to the background before the image arrives, then comes back.
        AccessTestSupport.scenario.moveToState(Lifecycle.State.CREATED).moveToState(Lifecycle.State.RESUMED)
        // After the resume, Level 2 must be shown in a fresh TouchImageView, not the first one
        // reused.
        AccessTestSupport.waitUntil { field.text.toString() == "Level 2" && images.getChildAt(0) !== first && loaded() }
        assertNotSame(first, images.getChildAt(0))
        // Pan and zoom are on once the image has loaded.
        assertTrue(images.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0)))
    }
}
