/*
 * Drives the satisfaction poll end to end against the stub server. The first test launches
 * MainActivity, waits for the poll dialog that the first top-level fragment hosts, then rates and
 * comments. It checks both the thank-you text and that the server no longer lists the poll. The
 * second test works on CsatViewModel directly: closing without rating still dismisses the poll on
 * the server, while a failed submit finishes with no message and leaves the poll pending.
 * pendingPolls blocks on the repository callback, so assertions can read server state in line.
 */
package com.dalteza.fusionapplication.feature.csat

import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dalteza.fusionapplication.common.MainActivity
import com.dalteza.fusionapplication.data.ApiCallback
import com.dalteza.fusionapplication.data.model.response.poll.CsatQuestionResponse
import com.dalteza.fusionapplication.data.repository.PollRepository
import com.dalteza.fusionapplication.feature.csat.CsatViewModel.CsatStep
import com.dalteza.fusionapplication.feature.mobileaccess.AccessTestSupport.idle
import com.dalteza.fusionapplication.feature.mobileaccess.AccessTestSupport.waitUntil
import com.dalteza.fusionapplication.utility.analytics.model.EventName
import com.dalteza.hosty.R
import com.dalteza.stubserver.StubServer
import network.ErrorResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class CsatJobTest {

    /**
     * Runs before every test, so each test starts with the seeded pending poll in place.
     */
    @Before
    fun seed() {
        StubServer.ensureStarted()
        StubServer.reset()
    }

    /**
     * Turns the callback-based repository call into a blocking read. The callback stores the list
     * and waitUntil spins until it is set. An error fails the test at once through an
     * AssertionError thrown from the callback.
     */
    private fun pendingPolls(): List<CsatQuestionResponse> {
        var polls: List<CsatQuestionResponse>? = null
        PollRepository().getPendingPolls(object : ApiCallback<List<CsatQuestionResponse>> {
            override fun onSuccess(data: List<CsatQuestionResponse>?) { polls = data }
            override fun onError(errorResponse: ErrorResponse) = throw AssertionError(errorResponse.message)
        })
        waitUntil { polls != null }
        return polls!!
    }

    @Test
    fun homeShowsThePendingPollAndAFourStarRatingWithACommentIsSubmitted() {
        lateinit var activity: MainActivity
        // onActivity runs the block on the main thread before returning, so activity is set by the
        // next line.
        ActivityScenario.launch(MainActivity::class.java).onActivity { activity = it }
        var dialog: CsatDialog? = null
        waitUntil {
            // The dialog is looked up again on each pass, by its tag "csat" in the child fragment
            // manager, because it can appear some time after launch.
            dialog = activity.supportFragmentManager.fragments.firstOrNull()?.childFragmentManager?.findFragmentByTag("csat") as? CsatDialog
            dialog?.view != null
        }
        val view = dialog!!.requireView()
        assertEquals("Desk deep clean", view.findViewById<TextView>(R.id.csatServiceName).text.toString())
        // The start button moves the dialog to its rating step. Idling lets that step settle
        // before the rating and comment are set on its views.
        view.findViewById<View>(R.id.csatStart).performClick()
        idle()
        view.findViewById<RatingBar>(R.id.csatRating).rating = 4f
        view.findViewById<EditText>(R.id.csatComment).setText("Spotless")
        view.findViewById<View>(R.id.csatSubmit).performClick()

        val message = view.findViewById<TextView>(R.id.csatMessage)
        waitUntil { message.isShown }
        // Per this assertion, four stars is worded as "good" in the thank-you line.
        assertEquals("Thank you for rating Desk deep clean good", message.text.toString())
        // A successful submit also takes the poll off the server's pending list.
        assertTrue(pendingPolls().isEmpty())
        view.findViewById<View>(R.id.csatClose).performClick()
        idle()
        // Once closed, the DialogFragment no longer holds a dialog.
        assertTrue(dialog!!.dialog == null)
    }

    @Test
    fun closingBeforeTheEndDismissesThePollButAFailedSubmitEndsWithoutOne() {
        // single() also checks that the reset server seeds exactly one pending poll.
        val poll = pendingPolls().single()
        val closed = CsatViewModel(poll, PollRepository())
        // Dismissing and then closing with no rating must report CSAT_DISMISSED. The wait covers
        // the asynchronous request that drops the poll on the server.
        closed.onDismiss()
        closed.onClose()
        assertEquals(EventName.CSAT_DISMISSED, closed.event.value)
        waitUntil { pendingPolls().isEmpty() }

        // Reset brings the poll back so that a second view model can try a submit that fails.
        StubServer.reset()
        val failed = CsatViewModel(poll, PollRepository())
        failed.onStartRating()
        // The test relies on a rating of 9 to make this submit fail. The flow still reaches
        // FINISH, but with no thank-you message.
        failed.rating.value = 9f
        failed.submit()
        waitUntil { failed.step.value == CsatStep.FINISH }
        assertEquals(null, failed.message.value)
        failed.onClose()
        // Closing after a failed submit is reported as CSAT_CLOSED, not as dismissed. Once the
        // looper is idle, the poll is still pending on the server.
        assertEquals(EventName.CSAT_CLOSED, failed.event.value)
        idle()
        assertEquals(1, pendingPolls().size)
    }
}
