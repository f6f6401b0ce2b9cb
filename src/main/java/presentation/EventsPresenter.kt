/*
 * Shows loading, asks the interactor for events, and turns the returned details into list rows.
 * The interactor calls back into onEventsLoaded or onEventsError, and both hide loading. A stored
 * eventId narrows the list to one event, and each row's click asks the view to present that
 * event's details.
 */
package presentation

import com.dalteza.fusionapplication.common.base.BasePresenter
import com.dalteza.fusionapplication.common.base.ResourceWrapper
import com.dalteza.fusionapplication.data.model.BuildingDataModel
import com.dalteza.fusionapplication.data.model.response.events.EventDetails
import com.dalteza.hosty.R
import helpers.DateTextFormatter
import viewmodel.EventViewModel

/** The All events tab: loads the building's events, optionally of one category. */
class EventsPresenter(
    private val eventsView: EventsView,
    private val eventsInteractor: EventsInteractor,
    private val buildingDataModel: BuildingDataModel?,
    private val resourceWrapper: ResourceWrapper
) : BasePresenter() {

    /** When given, only this event is listed. */
    private var eventId: String? = null

    fun fetchEvents(category: String?, eventId: String?) {
        // Stored before the request, so the filter in onEventsLoaded uses it when the answer
        // arrives. A later fetch overwrites it.
        this.eventId = eventId
        eventsView.showLoading()
        eventsInteractor.loadEvents(category)
    }

    fun onCategorySelected(categoryId: String?) {
        eventsView.clearDataInView()
        // A category change clears the current rows and drops the single-event filter before
        // loading.
        fetchEvents(categoryId, null)
    }

    fun onEventsLoaded(events: List<EventDetails>) {
        eventsView.hideLoading()
        // For example, with eventId "7" and events with ids "5" and "7", only "7" stays. With no
        // eventId, every event stays.
        val shown = events.filter { eventId == null || it.id == eventId }
        eventsView.presentEventList(shown.map { toViewModel(it) })
    }

    fun onEventsError(message: String?) {
        eventsView.hideLoading()
        eventsView.showError(message ?: resourceWrapper.getString(R.string.event_api_error))
    }

    private fun toViewModel(event: EventDetails): EventViewModel {
        val first = event.sessions?.firstOrNull()
        val sessions = event.sessions?.map {
            // A bookingFlag of "1" marks the session as booked, and a missing booked count shows
            // as "0".
            EventViewModel.SessionViewModel(it.sessionId, it.bookingFlag == "1", it.bookedCount ?: "0")
        }
        // The date text comes only from the first session, together with its count of extra dates.
        // An event without sessions gets an empty date.
        val date = first?.sessionDate?.let { DateTextFormatter.format(it, first.extraDatesCount, null) }.orEmpty()
        return EventViewModel(event.id, event.title, date, event.cost, sessions) {
            eventsView.presentEventDetails(event.id)
        }
    }

    interface EventsView : BasePresenter.BaseView {
        fun clearDataInView()
        override fun hideLoading()
        fun presentEventDetails(eventId: String?)
        fun presentEventList(eventViewModels: List<EventViewModel>)
        override fun showLoading()
    }
}
