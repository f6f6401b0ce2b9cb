/*
 * Fetches an event for the detail screen, cancels a booked session and prices a booking, and
 * reports every result to one attached listener. loadEvent stores the fetched events, and
 * cancelBooking later searches that stored result for the booking code, so loading must succeed
 * before cancelling can work. All network work goes through the repositories' callbacks. Each
 * outcome is turned into a single listener call.
 */
package event.detail

import com.dalteza.fusionapplication.data.ApiCallback
import com.dalteza.fusionapplication.data.model.request.adhocorder.AdHocOrderCostRequest
import com.dalteza.fusionapplication.data.model.response.adhocorder.AdHocOrderCostResponse
import com.dalteza.fusionapplication.data.model.response.events.EventCancellationResponse
import com.dalteza.fusionapplication.data.model.response.events.Events
import com.dalteza.fusionapplication.data.repository.AdHocOrderRepository
import com.dalteza.fusionapplication.data.repository.EventsRepository
import com.dalteza.fusionapplication.feature.concierge.request.AdHocOrderCostItem
import network.ErrorResponse

/** Loads an event, cancels its booked session and prices a booking for EventDetailPresenter. */
class EventDetailInteractor(
    private val eventsRepository: EventsRepository,
    private val adHocOrderRepository: AdHocOrderRepository
) {
    /**
     * Stays null until attachPresenter is called; until then every result is silently dropped by
     * the safe calls.
     */
    private var listener: Listener? = null
    /**
     * The last result of loadEvent; cancelBooking reads booking codes from it, so it must hold the
     * same event that is being cancelled.
     */
    private var events: Events? = null

    fun attachPresenter(listener: Listener) {
        this.listener = listener
    }

    /** Loads the event; opened from My bookings, the presenter shows only the booked session. */
    fun loadEvent(eventId: String, bookingId: String?, isCancelled: Boolean?, fromMyBookings: Boolean) {
        eventsRepository.getEventDetails(eventId, object : ApiCallback<Events> {
            override fun onSuccess(result: Events?) {
                // Stored even when null or empty, which replaces any earlier event, so a later
                // cancel then finds no booking.
                events = result
                // A missing or empty event list is reported as onError with no message; otherwise
                // the whole result goes on with no checkout title, isFromOrderPayment false and
                // fromMyBookings as the last flag.
                if (result?.events.isNullOrEmpty()) listener?.onError(null)
                else listener?.onEventsLoaded(result, null, false, fromMyBookings)
            }

            override fun onError(errorResponse: ErrorResponse) {
                listener?.onError(errorResponse.message)
            }
        })
    }

    /** Cancels the user's booking of the session [sessionId] of the loaded event [eventId]. */
    fun cancelBooking(eventId: String?, sessionId: String?, sessionDate: String?) {
        // Walks from event to session: for eventId "e1" and sessionId "s2" it takes the first
        // event with id e1, then that event's first session s2, then its bookingCode; a miss at
        // any step yields null.
        val bookingId = events?.events?.firstOrNull { it.id == eventId }?.sessions
            ?.firstOrNull { it.sessionId == sessionId }?.bookingCode
        // A null or empty booking code stops here, before any network call, and is reported as
        // onError without a message.
        if (bookingId.isNullOrEmpty()) {
            listener?.onError(null)
            return
        }
        eventsRepository.cancelBooking(bookingId, object : ApiCallback<EventCancellationResponse> {
            override fun onSuccess(result: EventCancellationResponse?) {
                listener?.onCancellationSuccess(result)
            }

            override fun onError(errorResponse: ErrorResponse) {
                listener?.onError(errorResponse.message)
            }
        })
    }

    fun fetchAdHocOrderCost(request: AdHocOrderCostRequest) {
        adHocOrderRepository.fetchAdHocOrderCost(request, object : ApiCallback<AdHocOrderCostResponse> {
            override fun onSuccess(result: AdHocOrderCostResponse?) {
                // A null response counts as a failure; both failure paths call onGenericError and
                // carry no message, unlike the other two requests.
                result?.let { listener?.onAdHocCostLoaded(it.mapDataToAdHocOrderCost()) } ?: listener?.onGenericError()
            }

            override fun onError(errorResponse: ErrorResponse) {
                listener?.onGenericError()
            }
        })
    }

    interface Listener {
        fun onEventsLoaded(events: Events?, checkOutTitle: String?, isFromOrderPayment: Boolean?, isCancelOrBookClasses: Boolean)
        fun onCancellationSuccess(response: EventCancellationResponse?)
        fun onError(error: String?)
        fun onAdHocCostLoaded(cost: AdHocOrderCostItem)
        fun onGenericError()
    }
}
