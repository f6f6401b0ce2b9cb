/*
 * Shows the user's booked sessions and handles their cancellation. loadMyEvents asks the
 * interactor, which calls back onBookingsLoaded to build one row per session, or onError.
 * cancelBooking looks up the title in the current rows, then onBookingCancelled notifies the view,
 * reloads the list and opens the cancel details.
 */
package myevents

import com.dalteza.fusionapplication.common.base.BasePresenter
import com.dalteza.fusionapplication.data.model.BuildingDataModel
import com.dalteza.fusionapplication.data.model.response.events.EventCancellationResponse
import com.dalteza.fusionapplication.data.model.response.events.EventDetails
import eventitems.MyEventItem
import helpers.DateTextFormatter

/** My bookings: one row per booked session; cancelling tells the other tab and the cancel screen. */
class MyEventsPresenter(
    private val view: MyEventsView,
    private val interactor: MyEventsInteractor,
    private val buildingData: BuildingDataModel
) : BasePresenter() {
    /**
     * The rows last presented; cancelBooking searches them for the event title.
     */
    private var items: List<MyEventItem> = emptyList()

    fun loadMyEvents() {
        view.showLoading()
        interactor.loadBookings()
    }

    fun onBookingsLoaded(events: List<EventDetails>) {
        view.hideLoading()
        // An event with three sessions gives three rows; an event with no sessions gives none.
        items = events.flatMap { event ->
            event.sessions.orEmpty().map { session ->
                val time = DateTextFormatter.format(session.sessionDate.orEmpty(), null, null) + " " + session.time.orEmpty()
                // The first lambda opens booking details and the trailing one asks to confirm
                // cancellation.
                MyEventItem(event.id, session.bookingCode, event.title, time, session.isCancelable, {
                    view.presentMyBookingDetail(event.id, session.bookingCode, session.sessionId, session.isCancelled)
                }) {
                    view.showCancellationDialog(event.title, session.bookingCode, event.id, time)
                }
            }
        }
        view.presentMyBookingsList(items)
    }

    fun cancelBooking(bookingId: String?, eventId: String?, sessionTime: String?) {
        // Without a booking id nothing happens, not even the loading indicator.
        bookingId ?: return
        view.showLoading()
        // The title is null when no row has this booking id.
        interactor.cancelBooking(bookingId, items.firstOrNull { it.bookingId == bookingId }?.title, sessionTime)
    }

    fun onBookingCancelled(response: EventCancellationResponse?, eventTitle: String?, sessionTime: String?) {
        view.hideLoading()
        view.notifyCancellationCompleted(response)
        // Reloads so the list reflects the cancelled session; this shows loading again.
        loadMyEvents()
        view.displayEventCancelDetailScreen(eventTitle, sessionTime)
    }

    fun onError(message: String?) {
        view.hideLoading()
        view.showErrorToast(message)
    }

    interface MyEventsView {
        fun presentMyBookingsList(myEvents: List<MyEventItem>)
        fun presentMyBookingDetail(eventId: String?, bookingId: String?, sessionId: String?, isCancelled: Boolean?)
        fun showCancellationDialog(eventTitle: String?, bookingId: String?, eventId: String?, sessionTime: String?)
        fun displayEventCancelDetailScreen(eventName: String?, sessionTime: String?)
        fun notifyCancellationCompleted(response: EventCancellationResponse?)
        fun showLoading()
        fun hideLoading()
        fun showErrorToast(message: String?)
    }
}
