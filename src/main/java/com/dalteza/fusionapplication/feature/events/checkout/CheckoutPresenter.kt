/*
 * Connects the checkout screen to CheckoutInteractor: its request methods mostly show loading and
 * then start an interactor call, and its CheckoutView callbacks mostly hide loading and forward
 * the results to the CheckoutScreen. It also remembers the chosen card in shared preferences and
 * supplies a default error text when none is given. This class never assigns interactor.view, so
 * its callbacks arrive only after something else sets that field to it.
 */
package com.dalteza.fusionapplication.feature.events.checkout

import com.dalteza.fusionapplication.common.base.BasePresenter
import com.dalteza.fusionapplication.common.base.ResourceWrapper
import com.dalteza.fusionapplication.common.base.SharedPrefWrapper
import com.dalteza.fusionapplication.data.model.request.adhocorder.AdHocOrderCostRequest
import com.dalteza.fusionapplication.data.model.request.adhocorder.CaptureFieldsModel
import com.dalteza.fusionapplication.data.policy.Policy
import com.dalteza.fusionapplication.feature.concierge.request.AdHocOrderCostItem
import com.dalteza.fusionapplication.feature.payment.CardModel
import com.dalteza.fusionapplication.feature.payment.selectpayment.model.PaymentMethod
import com.dalteza.hosty.R

class CheckoutPresenter(
    private val display: CheckoutScreen,
    private val interactor: CheckoutInteractor,
    private val sharedPrefs: SharedPrefWrapper,
    private val resourceWrapper: ResourceWrapper,
) : BasePresenter(),
    CheckoutInteractor.CheckoutView {
    /**
     * Picks the card whose id matches the saved one, then the first card. For example, with saved
     * id c9 and cards c1, c2 it picks c1 and saves c1 as the new choice. An empty list presents
     * nothing.
     */
    override fun onCardsLoaded(cards: List<CardModel>) {
        display.hideLoading()
        val savedCardId = sharedPrefs.getSelectedCardId()
        val card = cards.firstOrNull { it.cardId == savedCardId }
            ?: cards.firstOrNull()
            ?: return
        sharedPrefs.saveSelectedCardId(card.cardId)
        display.presentCard(PaymentMethod.CardMethod(card.cardId, card.last4, card.brand))
    }

    override fun onPoliciesAccepted() {
        display.onTnCsAccepted()
    }

    override fun onEventBooked(id: String?) {
        display.hideLoading()
        display.eventBookedSuccessfully(id)
    }

    override fun onPaymentChallenge(
        secret: String,
        key: String,
        accountId: String,
        bookingId: String,
    ) {
        display.presentPaymentChallenge(secret, key, accountId, bookingId)
    }

    override fun onError(message: String?) {
        display.hideLoading()
        // A null message, as sent for a missing booking body or a failed payment outcome, becomes
        // the common_something_went_wrong text.
        display.showError(message ?: resourceWrapper.getString(R.string.common_something_went_wrong))
    }

    override fun onUnknownPaymentProvider() {
        display.hideLoading()
        display.presentUnknownPaymentProvider()
    }

    override fun onAdHocOrderCostLoaded(adHocOrderCostItem: AdHocOrderCostItem) {
        display.hideLoading()
        display.updatePrices(adHocOrderCostItem)
    }

    override fun onPaymentError(
        code: Int?,
        message: String?,
    ) {
        display.hideLoading()
        display.onShowPaymentError(code, message)
    }

    fun acceptPolicies(policies: ArrayList<Policy>) {
        display.showLoading()
        interactor.acceptPolicies(policies)
    }

    fun bookEvent(payLoadData: Map<String, Any?>) {
        display.showLoading()
        interactor.bookEvent(payLoadData)
    }

    fun checkBookingStatus(bookingId: String) {
        interactor.checkBookingStatus(bookingId)
    }

    fun loadCards() {
        display.showLoading()
        interactor.loadSavedCards()
    }

    /**
     * Builds an event-type cost request from the checkout payload. The casts throw if
     * capture_fields is missing or not a list, or if session_time is missing, while eventid and
     * sessionid may be absent.
     */
    fun requestAdHocOrderCost(payLoadData: Map<String, Any?>) {
        val adHocOrderCostRequest = AdHocOrderCostRequest()
        adHocOrderCostRequest.orderType = AdHocOrderCostRequest.EVENT_REQUEST
        adHocOrderCostRequest.captureFields = payLoadData["capture_fields"] as ArrayList<CaptureFieldsModel>
        adHocOrderCostRequest.eventId = payLoadData["eventid"] as String?
        adHocOrderCostRequest.sessionId = payLoadData["sessionid"] as String?
        adHocOrderCostRequest.sessionTime = payLoadData["session_time"] as String
        interactor.fetchAdHocOrderCost(adHocOrderCostRequest)
    }

    override fun onGenericError() {
        display.hideLoading()
        // Passes the resource id rather than a resolved string, which selects the screen's
        // showError overload for string resources.
        display.showError(R.string.generic_error_message)
    }

    interface CheckoutScreen : BasePresenter.BaseView {
        fun presentCard(card: PaymentMethod.CardMethod)

        fun onShowPaymentError(
            code: Int?,
            message: String?,
        )

        fun eventBookedSuccessfully(id: String?)

        fun onTnCsAccepted()

        fun presentPaymentChallenge(
            secret: String,
            key: String,
            accountId: String,
            bookingId: String,
        )

        fun presentUnknownPaymentProvider()

        fun updatePrices(adHocOrderCostItem: AdHocOrderCostItem)
    }
}
