/*
 * Drives the events feature end to end against the stub server, on a 411dp by 2000dp screen. It
 * taps and waits on visible text through the test-support helpers. Each test opens events through
 * openEvents and reads the tabs of EventMainFragment. After each navigation, screens are looked up
 * again by type on the activity. The tests cover listing with a category filter and the bookings
 * tab, and details with join-link and calendar intents. They also cover a pay-later booking that
 * needs the terms ticked, registration answers priced at checkout, and cancelling from both
 * bookings and details.
 */
package com.dalteza.fusionapplication.feature.events

import android.content.Intent
import android.provider.CalendarContract
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dalteza.fusionapplication.customview.customfields.CustomFieldsContainer
import com.dalteza.fusionapplication.customview.formfields.SelectionFormFieldView
import com.dalteza.fusionapplication.feature.events.bookings.EventBookingSuccessFragment
import com.dalteza.fusionapplication.feature.events.bookings.EventCancelFragment
import com.dalteza.fusionapplication.feature.events.bookings.MyEventsFragment
import com.dalteza.fusionapplication.feature.events.checkout.EventcheckoutFragment
import com.dalteza.fusionapplication.feature.events.details.EventDetailsFragment
import com.dalteza.fusionapplication.feature.events.EventsTestSupport.openEvents
import com.dalteza.fusionapplication.feature.events.EventsTestSupport.pickInDialog
import com.dalteza.fusionapplication.feature.events.EventsTestSupport.shows
import com.dalteza.fusionapplication.feature.events.EventsTestSupport.tab
import com.dalteza.fusionapplication.feature.events.EventsTestSupport.tapIn
import com.dalteza.fusionapplication.feature.events.EventsTestSupport.tapMenu
import com.dalteza.fusionapplication.feature.events.EventsTestSupport.tapText
import com.dalteza.fusionapplication.feature.events.EventsTestSupport.waitIn
import com.dalteza.fusionapplication.feature.events.events.EventsFragment
import com.dalteza.fusionapplication.feature.events.main.EventMainFragment
import com.dalteza.fusionapplication.feature.events.registration.EventRegistrationFragment
import com.dalteza.fusionapplication.feature.mobileaccess.AccessTestSupport
import com.dalteza.fusionapplication.feature.mobileaccess.AccessTestSupport.screen
import com.dalteza.fusionapplication.feature.ordering.OrderingTestSupport
import com.dalteza.fusionapplication.feature.ordering.OrderingTestSupport.waitForText
import com.dalteza.hosty.R
import com.dalteza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h2000dp")
class EventsJobTest {

    @Test
    fun listsEventsFiltersThemByCategoryAndShowsMyBookings() {
        val (_, main) = openEvents()
        val all = tab<EventsFragment>(main)
        waitIn(all, "Morning Yoga")
        waitIn(all, "Barista Masterclass")

        // The toolbar menu opens a category picker. Learning keeps the workshop and hides Morning
        // Yoga, and All brings it back.
        tapMenu(main.cbreToolbar)
        pickInDialog("Learning")
        waitIn(all, "Leadership Workshop")
        assertFalse(shows(all, "Morning Yoga"))
        tapMenu(main.cbreToolbar)
        pickInDialog("All")
        waitIn(all, "Morning Yoga")
        main.showMyEventsTab()
        // Waits until the toolbar shows no FrameLayout child before reading the bookings tab.
        AccessTestSupport.waitUntil { (0 until main.cbreToolbar.childCount).none { main.cbreToolbar.getChildAt(it).let { v -> v is FrameLayout && v.isShown } } }

        val mine = tab<MyEventsFragment>(main)
        waitIn(mine, "Sustainability Lunch & Learn")
        // The bookings tab lists only booked events, each with its booking id, so unbooked Morning
        // Yoga must not appear.
        waitIn(mine, "Booking ID: B999")
        assertFalse(shows(mine, "Morning Yoga"))
    }

    @Test
    fun detailsShowSessionsJoinLinkCalendarAndTheFooterOfTheSession() {
        val (activity, main) = openEvents()
        tapIn(tab<EventsFragment>(main), "Morning Yoga")
        var details = screen<EventDetailsFragment>(activity)
        waitIn(details, "Book now")
        // Choosing the second session hides the footer button, so nothing is offered to book for
        // that session.
        details.requireView().findViewById<RecyclerView>(R.id.sessionList).getChildAt(1).performClick()
        val footer = details.requireView().findViewById<View>(R.id.footerButton)
        AccessTestSupport.waitUntil { footer.visibility == View.GONE }

        // Back returns to the events screen, which is looked up again by type.
        activity.onBackPressed()
        tapIn(tab<EventsFragment>(screen<EventMainFragment>(activity)), "Sustainability Lunch & Learn")
        details = screen(activity)
        tapIn(details, "Join via link")
        // The join link starts an activity with the meeting URL as its data. The calendar button
        // sends an insert intent titled with the event name.
        assertEquals("https://meet.example.com/sustainability", shadowOf(activity).nextStartedActivity.dataString)
        tapIn(details, "Add to calendar")
        val calendar = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_INSERT, calendar.action)
        assertEquals("Sustainability Lunch & Learn", calendar.getStringExtra(CalendarContract.Events.TITLE))
        // This event is already booked, so its details offer cancelling.
        waitIn(details, "Cancel booking")
    }

    @Test
    fun bookingWithPayLaterAndAcceptedTermsEndsOnTheSuccessScreenAndInMyBookings() {
        val (activity, main) = openEvents()
        tapIn(tab<EventsFragment>(main), "Barista Masterclass")
        val details = screen<EventDetailsFragment>(activity)
        // Waiting on the cancel hint makes sure details and sessions have loaded before a session
        // is picked.
        waitIn(details, "You can cancel this booking from My bookings.")
        details.requireView().findViewById<RecyclerView>(R.id.sessionList).getChildAt(1).performClick()
        tapIn(details, "Book now")
        val checkout = screen<EventcheckoutFragment>(activity)
        waitIn(checkout, "Morning (Café)")
        tapIn(checkout, "Visa ending 4242")
        tapText(activity, "Pay later")
        waitIn(checkout, "Pay later")

        // Placing the order without ticking terms leaves the same checkout instance on screen.
        tapIn(checkout, "Place order · £15")
        AccessTestSupport.idle()
        assertTrue(screen<EventcheckoutFragment>(activity) === checkout)
        tapIn(checkout, "Terms and conditions *")
        tapIn(checkout, "Place order · £15")

        val success = screen<EventBookingSuccessFragment>(activity)
        // The success screen shows an id starting with B, and the bookings tab then lists the
        // event.
        assertTrue(success.requireView().findViewById<TextView>(R.id.tvBookingId).text.startsWith("Booking ID: B"))
        success.requireView().findViewById<View>(R.id.btnMyEvents).performClick()
        val mine = tab<MyEventsFragment>(screen(activity))
        waitIn(mine, "Barista Masterclass")
    }

    @Test
    fun registrationNeedsItsRequiredFieldsAndPricesTheAnswersAtCheckout() {
        val (activity, main) = openEvents()
        tapIn(tab<EventsFragment>(main), "Leadership Workshop")
        tapIn(screen<EventDetailsFragment>(activity), "Book now")
        val registration = screen<EventRegistrationFragment>(activity)
        waitIn(registration, "Lunch *")

        // Edit details asks first, and Stay and book keeps the form. Booking with the required
        // fields empty stays on the same registration screen.
        tapIn(registration, "Edit details")
        tapText(activity, "Stay and book")
        tapIn(registration, "Book now")
        assertTrue(screen<EventRegistrationFragment>(activity) === registration)

        // Fills the first text field and picks the second option of the first selection field.
        // Booking then asks for confirmation.
        val form = registration.requireView().findViewById<CustomFieldsContainer>(R.id.customFieldsContainer)
        (0 until form.childCount).map { form.getChildAt(it) }.filterIsInstance<EditText>().first().setText("Vegetarian")
        (0 until form.childCount).map { form.getChildAt(it) }.filterIsInstance<SelectionFormFieldView>().first().selectItem(1)
        tapIn(registration, "Book now")
        tapText(activity, "Confirm")

        val checkout = screen<EventcheckoutFragment>(activity)
        // The answers carry through to checkout. A 10% early-bird discount takes £3.15 off £31.50,
        // which leaves £28.35.
        waitIn(checkout, "Lunch: Yes")
        waitIn(checkout, "Early bird 10%  -£3.15")
        waitIn(checkout, "£28.35")
        waitIn(checkout, "Visa ending 4242")

        tapIn(checkout, "Terms and conditions *")
        tapIn(checkout, "Place order · £28.35")
        screen<EventBookingSuccessFragment>(activity).requireView().findViewById<View>(R.id.btnMyEvents).performClick()
        // The row of the booked workshop hides its cancel action.
        val row = waitIn(tab<MyEventsFragment>(screen(activity)), "Leadership Workshop").parent as View
        assertEquals(View.GONE, row.findViewById<View>(R.id.myEventCancel).visibility)
    }

    @Test
    fun cancellingFromMyBookingsAndFromDetailsFreesTheSession() {
        val (activity, main) = openEvents()
        val mine = tab<MyEventsFragment>(main)
        // The confirmation names the event and the time shown on the row. The cancel screen that
        // follows repeats the session time from its arguments.
        tapIn(mine, "Cancel booking")
        val time = mine.requireView().findViewById<TextView>(R.id.myEventTime).text
        assertTrue(OrderingTestSupport.find(ShadowDialog.getLatestDialog().window!!.decorView, "Are you sure you want to cancel your booking for Sustainability Lunch & Learn, $time?") != null)
        EventsTestSupport.tapInDialog("Cancel booking")
        val cancelled = screen<EventCancelFragment>(activity)
        assertTrue(shows(cancelled, "Your booking for Sustainability Lunch & Learn at " +
            cancelled.requireArguments().getString("sessionTime") + " has been cancelled."))
        cancelled.requireView().findViewById<View>(R.id.btnAllEvents).performClick()
        val back = screen<EventMainFragment>(activity)
        // After cancelling, the event is listed again and the bookings tab shows its empty state.
        waitIn(tab<EventsFragment>(back), "Sustainability Lunch & Learn")
        val emptyState = tab<MyEventsFragment>(back).requireView().findViewById<View>(R.id.emptyState)
        AccessTestSupport.waitUntil { emptyState.visibility == View.VISIBLE }

        // Reset seeds the booking again, so cancelling from details can be tried.
        StubServer.reset()
        tapIn(tab<EventsFragment>(back), "Sustainability Lunch & Learn")
        val details = screen<EventDetailsFragment>(activity)
        tapIn(details, "Cancel booking")
        tapText(activity, "Cancel booking")
        tapIn(details, "Book now")
        // Once cancelled from details, booking again opens checkout without the generic error.
        assertFalse(shows(screen<EventcheckoutFragment>(activity), "Something went wrong. Please try again."))
    }
}
