/*
 * Fetches events for an optional category from the repository and reports either the list or the
 * error message to the presenter set through setPresenter.
 */
package presentation

import com.dalteza.fusionapplication.data.ApiCallback
import com.dalteza.fusionapplication.data.model.response.events.Events
import com.dalteza.fusionapplication.data.repository.EventsRepository
import network.ErrorResponse

/** Loads the event list for EventsPresenter. */
class EventsInteractor(private val repository: EventsRepository) {
    /**
     * Nullable, so a result that arrives while no presenter is set is dropped silently.
     */
    private var presenter: EventsPresenter? = null

    fun setPresenter(presenter: EventsPresenter) {
        this.presenter = presenter
    }

    fun loadEvents(category: String?) {
        repository.getEvents(category, object : ApiCallback<Events> {
            override fun onSuccess(result: Events?) {
                // A null response or a null events field reaches the presenter as an empty list.
                presenter?.onEventsLoaded(result?.events.orEmpty())
            }

            override fun onError(errorResponse: ErrorResponse) {
                presenter?.onEventsError(errorResponse.message)
            }
        })
    }
}
