/*
 * Builds an event cost request from the registration payload, shows loading and sends the request
 * through the component. The component then calls onCostLoaded or onCostError, which both hide
 * loading first. A successful result opens checkout with the same payload. The payload keys read
 * here decide which event and session are priced.
 */
package eventregistration

import com.dalteza.fusionapplication.common.base.BasePresenter
import com.dalteza.fusionapplication.data.model.request.adhocorder.AdHocOrderCostRequest
import com.dalteza.fusionapplication.data.model.request.adhocorder.CaptureFieldsModel
import com.dalteza.fusionapplication.feature.concierge.request.AdHocOrderCostItem

/** Prices the registration (with its answers) before checkout. */
class EventRegistrationPresenter(private val view: View, private val component: EventRegistrationComponent) :
    BasePresenter() {

    @Suppress("UNCHECKED_CAST")
    fun fetchCost(payLoadData: Map<String, Any?>) {
        val request = AdHocOrderCostRequest().apply {
            orderType = AdHocOrderCostRequest.EVENT_REQUEST
            // Keeps only the CaptureFieldsModel entries of capture_fields; a missing value or one
            // that is not a list gives an empty list.
            captureFields = ArrayList((payLoadData["capture_fields"] as? List<Any?>).orEmpty().filterIsInstance<CaptureFieldsModel>())
            // These casts throw ClassCastException if a value is present but is not a String; a
            // missing session_time becomes an empty string.
            eventId = payLoadData["eventid"] as String?
            sessionId = payLoadData["sessionid"] as String?
            sessionTime = payLoadData["session_time"] as String? ?: ""
        }
        // Loading is shown before the request and hidden again on both result paths.
        view.showLoading()
        component.fetchCost(request, payLoadData)
    }

    fun onCostLoaded(cost: AdHocOrderCostItem, payLoadData: Map<String, Any?>) {
        view.hideLoading()
        view.presentCheckoutScreen(cost, payLoadData)
    }

    fun onCostError(message: String?) {
        view.hideLoading()
        view.showError(message)
    }

    interface View : BasePresenter.BaseView {
        fun presentCheckoutScreen(adHocOrderCostItem: AdHocOrderCostItem, payLoadData: Map<String, Any?>)
        override fun showError(message: String?)
    }
}
