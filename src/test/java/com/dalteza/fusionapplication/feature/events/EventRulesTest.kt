/*
 * Combines a pure status rule with two checkout flows run against the stub server, on a 411dp by
 * 2000dp screen. The first test builds EventDetailPresenter with a view proxy that ignores every
 * call, then maps session JSON to a status. The checkout tests drive EventcheckoutFragment by
 * visible text. In one, a changed price is fetched again once the error is closed. In the other, a
 * card challenge books only when Stripe reports that it succeeded. The shared challenge outcome is
 * set back to FAILED after every test.
 */
package com.dalteza.fusionapplication.feature.events

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dalteza.fusionapplication.common.base.ContextWrapper
import com.dalteza.fusionapplication.common.base.ResourceWrapper
import com.dalteza.fusionapplication.data.ApiClient
import com.dalteza.fusionapplication.data.model.response.events.EventSession
import com.dalteza.fusionapplication.data.repository.AdHocOrderRepository
import com.dalteza.fusionapplication.data.repository.EventsRepository
import com.dalteza.fusionapplication.feature.concierge.request.AdHocOrderCostItem
import com.dalteza.fusionapplication.feature.events.EventsTestSupport.openEvents
import com.dalteza.fusionapplication.feature.events.EventsTestSupport.tab
import com.dalteza.fusionapplication.feature.events.EventsTestSupport.tapIn
import com.dalteza.fusionapplication.feature.events.EventsTestSupport.tapText
import com.dalteza.fusionapplication.feature.events.EventsTestSupport.waitIn
import com.dalteza.fusionapplication.feature.events.bookings.EventBookingSuccessFragment
import com.dalteza.fusionapplication.feature.events.checkout.EventcheckoutFragment
import com.dalteza.fusionapplication.feature.events.details.EventDetailsFragment
import com.dalteza.fusionapplication.feature.events.details.EventSessionStatus
import com.dalteza.fusionapplication.feature.events.events.EventsFragment
import com.dalteza.fusionapplication.feature.mobileaccess.AccessTestSupport.screen
import com.dalteza.fusionapplication.feature.ordering.OrderingTestSupport.waitForText
import com.google.gson.Gson
import com.stripe.android.PaymentIntentResult
import com.stripe.android.Stripe
import event.detail.EventDetailInteractor
import event.detail.EventDetailPresenter
import model.ThemeModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.lang.reflect.Proxy

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h2000dp")
class EventRulesTest {

    /**
     * Stripe.challengeOutcome is static, so it is put back to FAILED after each test to keep one
     * test's outcome out of the next.
     */
    @After
    fun resetStripe() {
        Stripe.challengeOutcome = PaymentIntentResult.FAILED
    }

    @Test
    fun sessionStatusFollowsOrderStateBookingSoldOutAndBookable() {
        val view = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(EventDetailPresenter.EventDetailView::class.java)) { _, _, _ -> null }
        val presenter = EventDetailPresenter(
            view as EventDetailPresenter.EventDetailView,
            EventDetailInteractor(EventsRepository(), AdHocOrderRepository()),
            ResourceWrapper.getInstance(), ContextWrapper.getInstance(), ThemeModel()
        )
        // A null JSON string passes a null session, which must give NORMAL.
        fun status(json: String?) = presenter.getSessionStatus(json?.let { Gson().fromJson(it, EventSession::class.java) })

        // pending_refund takes precedence over an active booking, and refunded with isCancelled
        // true gives CANCELLED.
        assertEquals(EventSessionStatus.CANCELLING, status("""{"orderStatus":"pending_refund","bookingFlag":"1","bookingCode":"B1","isCancelled":false}"""))
        assertEquals(EventSessionStatus.CANCELLED, status("""{"orderStatus":"refunded","isCancelled":true}"""))
        // A booking with isCancelled false is BOOKED even when sold out. The same booking without
        // isCancelled but with isBookable true stays NORMAL.
        assertEquals(EventSessionStatus.BOOKED, status("""{"bookingFlag":"1","bookingCode":"B1","isCancelled":false,"soldOut":true}"""))
        assertEquals(EventSessionStatus.NORMAL, status("""{"bookingFlag":"1","bookingCode":"B1","isBookable":true}"""))
        // When a session is not bookable, soldOut decides the result: true gives SOLD_OUT and
        // false gives CLOSED.
        assertEquals(EventSessionStatus.SOLD_OUT, status("""{"soldOut":true,"isBookable":false}"""))
        assertEquals(EventSessionStatus.CLOSED, status("""{"soldOut":false,"isBookable":false}"""))
        assertEquals(EventSessionStatus.NORMAL, status(null))
    }

    @Test
    fun aChangedPriceFetchesTheCostAgainWhenTheErrorIsClosed() {
        val (activity, _) = openEvents()
        // Fetches event E2 from the stub API and opens checkout directly with a cost of 12.
        // Placing the order then reports the change to £15.
        val event = ApiClient.hostApi.getEventDetails("E2").execute().body()!!.events[0]
        val payload = mapOf(
            "customer_email" to "jordan.lee@example.com", "session_time" to "14:00", "sessionid" to "S21",
            "eventid" to "E2", "capture_fields" to arrayListOf<Any>()
        )
        EventcheckoutFragment.newInstance(0, event, AdHocOrderCostItem(totalCost = 12.0, ticketCost = 12.0, subtotal = 12.0), payload)
            .display(activity)
        val checkout = screen<EventcheckoutFragment>(activity)
        // The current card opens a payment picker, where pay later is chosen.
        tapIn(checkout, "Visa ending 4242")
        tapText(activity, "Pay later")
        // Terms must be ticked before the order can be placed.
        tapIn(checkout, "Terms and conditions *")
        tapIn(checkout, "Place order · £12")
        waitForText(activity, "The price has changed to £15.00, please check it")
        // Closing the price error fetches the cost again, which moves the button label from £12 to
        // £15.
        tapText(activity, "Close")
        waitIn(checkout, "Place order · £15")
    }

    @Test
    fun aCardChallengeBooksOnlyWhenItIsCompleted() {
        val (activity, main) = openEvents()
        tapIn(tab<EventsFragment>(main), "Barista Masterclass")
        tapIn(screen<EventDetailsFragment>(activity), "Book now")
        val checkout = screen<EventcheckoutFragment>(activity)
        tapIn(checkout, "Visa ending 4242")
        // The test uses card 3155 for the challenge path. Under the default FAILED outcome,
        // closing the error leaves no dialog showing.
        tapText(activity, "Visa ending 3155")
        tapIn(checkout, "Terms and conditions *")
        tapIn(checkout, "Place order · £15")
        tapText(activity, "Close")
        assertFalse(ShadowDialog.getShownDialogs().any { it.isShowing })

        // A cancelled challenge reports the payment as not completed and stays on checkout.
        Stripe.challengeOutcome = PaymentIntentResult.CANCELED
        tapIn(checkout, "Place order · £15")
        waitForText(activity, "The card payment was not completed")
        tapText(activity, "Close")

        // Only a succeeded challenge reaches the booking success screen.
        Stripe.challengeOutcome = PaymentIntentResult.SUCCEEDED
        tapIn(checkout, "Place order · £15")
        screen<EventBookingSuccessFragment>(activity)
    }
}
