/*
 * Shows the modal dialog in the main activity with a listener that records its calls. It
 * optionally checks the dialog's view and clicks a button, then idles the looper so queued
 * callbacks run. The recorded calls prove which listener methods each button triggers and in what
 * order: primary gives confirm then dismiss, and secondary gives cancel then dismiss. Other cases
 * check that a single-button mode and a dialog built from given texts hide the second button.
 */
package com.dalteza.fusionapplication.common

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dalteza.hosty.R
import com.dalteza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class CbreModalDialogTest {

    /**
     * Shared across showAndClick calls within a test, so it must be cleared between scenarios.
     */
    private val calls = mutableListOf<String>()
    private val listener = object : CbreModalDialog.ModalDialogListener {
        override fun onConfirm() {
            calls += "confirm"
        }

        override fun onCancel() {
            calls += "cancel"
        }

        override fun onDismiss() {
            calls += "dismiss"
        }
    }

    @Before
    fun setUp() {
        StubServer.ensureStarted()
    }

    private fun showAndClick(dialog: CbreModalDialog, buttonId: Int?, check: (View) -> Unit = {}) {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                dialog.show(activity.supportFragmentManager, "modal")
                // Runs the show transaction now, so requireView has a view to return.
                activity.supportFragmentManager.executePendingTransactions()
                check(dialog.requireView())
                // A null id skips the click, for cases that only check the layout.
                buttonId?.let { dialog.requireView().findViewById<Button>(it).performClick() }
                // Idling lets callbacks posted to the main looper, such as dismissal, run before
                // the scenario closes the activity.
                shadowOf(Looper.getMainLooper()).idle()
            }
        }
    }

    @Test
    fun modeShowsItsContentAndButtonsReachTheListener() {
        showAndClick(CbreModalDialog.newInstance(CbreModalDialog.DisplayMode.EMPTY_CART, listener), R.id.modal_primary_button) {
            assertEquals(it.context.getString(R.string.modal_empty_cart_title), it.findViewById<TextView>(R.id.modal_title).text.toString())
            assertEquals(View.VISIBLE, it.findViewById<View>(R.id.modal_secondary_button).visibility)
        }
        // Confirm must come before dismiss.
        assertEquals(listOf("confirm", "dismiss"), calls)

        calls.clear()
        // The cancel-order mode is clicked on its secondary button, which must report cancel
        // rather than confirm.
        showAndClick(CbreModalDialog.newInstance(CbreModalDialog.DisplayMode.CANCEL_ORDER, listener), R.id.modal_secondary_button)
        assertEquals(listOf("cancel", "dismiss"), calls)
    }

    @Test
    fun oneButtonDialogsHideTheSecondButton() {
        showAndClick(CbreModalDialog.newInstance(CbreModalDialog.DisplayMode.ORDER_ERROR), null) {
            assertEquals(View.GONE, it.findViewById<View>(R.id.modal_secondary_button).visibility)
        }
        // With these arguments, the dialog shows the given message and hides both the second
        // button and the icon. Its primary button still reports confirm and then dismiss.
        val given = CbreModalDialog.newInstance("Title", "Message", null, "Close", "", false, listener)
        showAndClick(given, R.id.modal_primary_button) {
            assertEquals("Message", it.findViewById<TextView>(R.id.modal_message).text.toString())
            assertEquals(View.GONE, it.findViewById<View>(R.id.modal_secondary_button).visibility)
            assertEquals(View.GONE, it.findViewById<View>(R.id.modal_icon).visibility)
        }
        assertEquals(listOf("confirm", "dismiss"), calls)
    }
}
