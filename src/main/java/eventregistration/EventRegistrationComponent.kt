/*
 * Requests the cost of an event registration and passes the outcome to the presenter that was
 * injected. inject must come first; until it does, results are dropped by the safe calls. The
 * caller's payload map travels with the request and comes back with a successful result.
 */
package eventregistration

import com.dalteza.fusionapplication.data.ApiCallback
import com.dalteza.fusionapplication.data.model.request.adhocorder.AdHocOrderCostRequest
import com.dalteza.fusionapplication.data.model.response.adhocorder.AdHocOrderCostResponse
import com.dalteza.fusionapplication.data.repository.AdHocOrderRepository
import network.ErrorResponse

/** Prices a registration for the injected EventRegistrationPresenter. */
class EventRegistrationComponent(private val adHocOrderRepository: AdHocOrderRepository) {
    private var presenter: EventRegistrationPresenter? = null

    fun inject(presenter: EventRegistrationPresenter) {
        this.presenter = presenter
    }

    fun fetchCost(request: AdHocOrderCostRequest, payLoadData: Map<String, Any?>) {
        adHocOrderRepository.fetchAdHocOrderCost(request, object : ApiCallback<AdHocOrderCostResponse> {
            override fun onSuccess(result: AdHocOrderCostResponse?) {
                // A null response is reported as a cost error with no message; payLoadData is
                // handed back unchanged so the presenter can pass it on to checkout.
                result?.let { presenter?.onCostLoaded(it.mapDataToAdHocOrderCost(), payLoadData) } ?: presenter?.onCostError(null)
            }

            override fun onError(errorResponse: ErrorResponse) {
                // Unlike a null response, a failed call passes on the error's message.
                presenter?.onCostError(errorResponse.message)
            }
        })
    }
}
