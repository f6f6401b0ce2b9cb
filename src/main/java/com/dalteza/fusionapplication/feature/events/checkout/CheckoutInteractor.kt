package com.dalteza.fusionapplication.feature.events.checkout

import util.PaymentResult
import util.PaymentResultHandler
import extensions.exhaustive
import network.ErrorResponse
import com.dalteza.fusionapplication.common.base.BaseInteractor
import com.dalteza.fusionapplication.data.ApiCallback
import com.dalteza.fusionapplication.data.model.request.PolicyRequestUnit
import com.dalteza.fusionapplication.data.model.request.adhocorder.AdHocOrderCostRequest
import com.dalteza.fusionapplication.data.model.response.adhocorder.AdHocOrderCostResponse
import com.dalteza.fusionapplication.data.model.response.events.BookEventResponse
import com.dalteza.fusionapplication.data.policy.Policy
import com.dalteza.fusionapplication.data.repository.AdHocOrderRepository
import com.dalteza.fusionapplication.data.repository.EventsRepository
import com.dalteza.fusionapplication.data.repository.PaymentRepository
import com.dalteza.fusionapplication.data.repository.PolicyRepository
import com.dalteza.fusionapplication.feature.concierge.request.AdHocOrderCostItem
import com.dalteza.fusionapplication.feature.payment.CardModel

class CheckoutInteractor(
    private val paymentRepository: PaymentRepository,
    private val policyRepository: PolicyRepository,
    private val eventsRepository: EventsRepository,
    private val adhocOrderRepository: AdHocOrderRepository,
) : BaseInteractor() {
    /**
     * Receives every result; it must be set before a request is started, or that request's result
     * is lost.
     */
    var view: CheckoutView? = null

    interface CheckoutView {
        fun onCardsLoaded(cards: List<CardModel>)

        fun onPoliciesAccepted()

        fun onEventBooked(id: String?)

        fun onPaymentChallenge(
            secret: String,
            key: String,
            accountId: String,
            bookingId: String,
        )

        fun onError(message: String?)

        fun onUnknownPaymentProvider()

        fun onAdHocOrderCostLoaded(adHocOrderCostItem: AdHocOrderCostItem)

        fun onPaymentError(
            code: Int?,
            message: String?,
        )

        fun onGenericError()
    }

    fun loadSavedCards() {
        paymentRepository.getCards(
            object : ApiCallback<List<CardModel>> {
                override fun onSuccess(result: List<CardModel>?) {
                    // A null body is turned into an empty list, so the view always receives a
                    // list.
                    view?.onCardsLoaded(result ?: emptyList())
                }

                override fun onError(errorResponse: ErrorResponse) {
                    view?.onError(errorResponse.message)
                }
            },
        )
    }

    fun acceptPolicies(policies: ArrayList<Policy>) {
        // Each Policy becomes one PolicyRequestUnit in the same order; an empty list still sends a
        // request.
        val policyRequestUnits = ArrayList<PolicyRequestUnit>()
        for (policy in policies) {
            policyRequestUnits.add(PolicyRequestUnit(policy))
        }

        policyRepository.acceptPolicies(
            policyRequestUnits,
            object : ApiCallback<String> {
                override fun onSuccess(result: String?) {
                    // The String body is ignored, because only success matters to the view.
                    view?.onPoliciesAccepted()
                }

                override fun onError(errorResponse: ErrorResponse) {
                    view?.onError(errorResponse.message)
                }
            },
        )
    }

    fun fetchAdHocOrderCost(adHocOrderCostRequest: AdHocOrderCostRequest) {
        adhocOrderRepository.fetchAdHocOrderCost(
            adHocOrderCostRequest,
            object : ApiCallback<AdHocOrderCostResponse> {
                override fun onSuccess(result: AdHocOrderCostResponse?) {
                    // A null body is reported as a generic error. The elvis also runs when view is
                    // null, but then that call does nothing too.
                    result?.let {
                        view?.onAdHocOrderCostLoaded(it.mapDataToAdHocOrderCost())
                    } ?: view?.onGenericError()
                }

                override fun onError(errorResponse: ErrorResponse) {
                    view?.onGenericError()
                }
            },
        )
    }

    fun bookEvent(data: Map<String, Any?>) {
        eventsRepository.bookEvent(
            data,
            object : ApiCallback<BookEventResponse> {
                override fun onSuccess(result: BookEventResponse?) {
                    // A missing body counts as a failure; the null message lets the view fall back
                    // to its default text.
                    if (result == null) {
                        view?.onError(null)
                        return
                    }
                    // Using the when as an expression through exhaustive makes the compiler
                    // require a branch for every Outcome subtype.
                    PaymentResultHandler.handle(result.paymentState) { outcome ->
                        when (outcome) {
                            is PaymentResult.Outcome.Success -> {
                                view?.onEventBooked(result.bookingId)
                            }

                            is PaymentResult.Outcome.Failure -> {
                                view?.onError(null)
                            }

                            is PaymentResult.Outcome.UnknownProvider -> {
                                view?.onUnknownPaymentProvider()
                            }
                            is PaymentResult.Outcome.Challenge -> {
                                // The secret, key and account id come from the outcome, and the
                                // booking id comes from the response, so the booking can be
                                // checked once the challenge is done.
                                view?.onPaymentChallenge(
                                    outcome.secret,
                                    outcome.key,
                                    outcome.accountId,
                                    result.bookingId,
                                )
                            }
                        }.exhaustive
                    }
                }

                override fun onError(errorResponse: ErrorResponse) {
                    // Unlike a failed outcome, a failed request passes its error code and message
                    // along.
                    view?.onPaymentError(errorResponse.code, errorResponse.message)
                }
            },
        )
    }

    /**
     * Any non-null body counts as booked and reports the bookingId passed in, not one read from
     * the body; a null body becomes a payment error with no code and an empty message.
     */
    fun checkBookingStatus(bookingId: String) {
        paymentRepository.checkPaymentStatus(
            "event",
            bookingId,
            object : ApiCallback<Any?> {
                override fun onSuccess(result: Any?) {
                    if (result == null) {
                        view?.onPaymentError(null, "")
                    } else {
                        view?.onEventBooked(bookingId)
                    }
                }

                override fun onError(errorResponse: ErrorResponse) {
                    view?.onPaymentError(
                        null,
                        errorResponse.message,
                    )
                }
            },
        )
    }
}
