/*
 * Runs the booking requests and passes their results to an attached MyEventsPresenter. The
 * presenter starts a request here and then receives onBookingsLoaded, onBookingCancelled or
 * onError from the callbacks. attachPresenter must run before any request, or the results are
 * dropped.
 */
package myevents

import com.dalteza.fusionapplication.data.ApiCallback
import com.dalteza.fusionapplication.data.model.response.events.EventCancellationResponse
import com.dalteza.fusionapplication.data.model.response.events.Events
import com.dalteza.fusionapplication.data.repository.EventsRepository
import network.ErrorResponse

/** Loads and cancels the user's bookings for MyEventsPresenter. */
class MyEventsInteractor(private val eventsRepository: EventsRepository) {
    /**
     * Null until attachPresenter runs; every callback uses a safe call, so results arriving before
     * then are ignored.
     */
    private var presenter: MyEventsPresenter? = null

    fun attachPresenter(presenter: MyEventsPresenter) {
        this.presenter = presenter
    }

    fun loadBookings() {
        eventsRepository.getMyBookings(object : ApiCallback<Events> {
            override fun onSuccess(result: Events?) {
                // A null result or null event list is passed on as an empty list.
                presenter?.onBookingsLoaded(result?.events.orEmpty())
            }

            override fun onError(errorResponse: ErrorResponse) {
                presenter?.onError(errorResponse.message)
            }
        })
    }

    fun cancelBooking(bookingId: String, eventTitle: String?, sessionTime: String?) {
        eventsRepository.cancelBooking(bookingId, object : ApiCallback<EventCancellationResponse> {
            override fun onSuccess(result: EventCancellationResponse?) {
                // The title and time come from the caller, not from the response, so the cancel
                // screen can show them.
                presenter?.onBookingCancelled(result, eventTitle, sessionTime)
            }

            override fun onError(errorResponse: ErrorResponse) {
                // Both requests report errors the same way, with only the server's message.
                presenter?.onError(errorResponse.message)
            }
        })
    }
}
