/*
 * The order summary's link to the backend. It wraps two repositories, reads the cart id, delivery
 * date and time window from CartManager, and reports every result to an OrderSummaryPresenter.
 * inject must run before any call is made, because the presenter is lateinit and a callback
 * reaching it unset would throw. Delivery locations and times load one after the other, while
 * cards, price and order placement each make a single call.
 */
package com.dalteza.fusionapplication.feature.ordering.ordersummary

import cart.CartManager
import com.dalteza.fusionapplication.data.ApiCallback
import com.dalteza.fusionapplication.data.PaymentType
import com.dalteza.fusionapplication.data.model.response.ordering.OrderDeliveryLocationModel
import com.dalteza.fusionapplication.data.model.response.ordering.OrderDeliveryTimesModel
import com.dalteza.fusionapplication.data.model.response.ordering.OrderHistoryModel
import com.dalteza.fusionapplication.data.model.response.ordering.OrderPriceDetails
import com.dalteza.fusionapplication.data.repository.OrderRepository
import com.dalteza.fusionapplication.data.repository.OrderingApiRepository
import com.dalteza.fusionapplication.feature.ordering.model.CartProduct
import com.dalteza.fusionapplication.feature.payment.CardModel
import network.ErrorResponse

/**
 * The order summary's backend calls (delivery options, saved cards, price, placing the order);
 * each answer goes to the injected presenter.
 */
class OrderSummaryComponent(private val repository: OrderRepository, private val apiRepository: OrderingApiRepository) {

    private lateinit var presenter: OrderSummaryPresenter
    /**
     * Numbers the price requests: each loadPrice takes the next value, and only the answer whose
     * number still matches is passed on.
     */
    private var priceRequest = 0

    fun inject(presenter: OrderSummaryPresenter) {
        this.presenter = presenter
    }

    fun loadDeliveryOptions(vendorId: String) {
        repository.getDeliveryLocations(vendorId, object : ApiCallback<List<OrderDeliveryLocationModel>> {
            override fun onSuccess(data: List<OrderDeliveryLocationModel>?) {
                // Times are fetched only after the locations arrive.
                val locations = data.orEmpty()
                repository.getDeliveryTimes(vendorId, object : ApiCallback<List<OrderDeliveryTimesModel>> {
                    override fun onSuccess(data: List<OrderDeliveryTimesModel>?) = presenter.onDeliveryOptionsLoaded(locations, data.orEmpty())

                    // If the times call fails, the locations are still delivered, with no times.
                    override fun onError(errorResponse: ErrorResponse) = presenter.onDeliveryOptionsLoaded(locations, emptyList())
                })
            }

            // If the locations call fails, the presenter hears nothing, so the delivery options
            // stay as they were.
            override fun onError(errorResponse: ErrorResponse) = Unit
        })
    }

    fun loadCards() {
        apiRepository.getCards(object : ApiCallback<List<CardModel>> {
            override fun onSuccess(data: List<CardModel>?) = presenter.onCardsLoaded(data.orEmpty())

            // A failed card load also stays silent; the presenter is not called.
            override fun onError(errorResponse: ErrorResponse) = Unit
        })
    }

    /**
     * The server prices the lines with the delivery location, tax and the tip (a percent of the subtotal).
     * Only the latest request's answer is passed on, so an earlier one arriving late does not show an old price.
     */
    fun loadPrice(cardId: String, vendorId: String, products: List<CartProduct>, paymentType: PaymentType, tip: Int, deliveryLocation: String?) {
        // Two calls, A and B, take numbers 1 and 2. If A answers after B, its 1 no longer equals
        // priceRequest (2), so A's answer is dropped.
        val request = ++priceRequest
        repository.getOrderPriceDetails(
            cardId, vendorId, products, CartManager.getCartId(), CartManager.getDeliveryDate(), CartManager.getStartTime(),
            CartManager.getEndTime(), tip, paymentType,
            object : ApiCallback<OrderPriceDetails> {
                override fun onSuccess(data: OrderPriceDetails?) {
                    if (request == priceRequest) presenter.onPriceLoaded(data)
                }

                override fun onError(errorResponse: ErrorResponse) {
                    // A failure of the latest request reaches the presenter as a null price.
                    if (request == priceRequest) presenter.onPriceLoaded(null)
                }
            },
            deliveryLocation,
        )
    }

    /**
     * Unlike loadPrice, the card id may be null here.
     */
    fun placeOrder(
        cardId: String?, vendorId: String, products: List<CartProduct>, paymentType: PaymentType, tip: Int,
        deliveryLocation: String?, deliveryTime: String?, promoCode: String?,
    ) {
        repository.placeOrder(
            cardId, vendorId, products, CartManager.getCartId(), CartManager.getDeliveryDate(), CartManager.getStartTime(),
            CartManager.getEndTime(), tip, paymentType, deliveryLocation, deliveryTime, promoCode,
            object : ApiCallback<OrderHistoryModel> {
                override fun onSuccess(data: OrderHistoryModel?) {
                    // A successful response with no body counts as a failure and is reported with
                    // an empty ErrorResponse.
                    if (data != null) presenter.onOrderPlaced(data) else presenter.onOrderFailed(ErrorResponse(null, null, null))
                }

                // Server errors are passed on unchanged.
                override fun onError(errorResponse: ErrorResponse) = presenter.onOrderFailed(errorResponse)
            },
        )
    }
}
