/*
 * Prices the current cart with a chosen tip and publishes the total text for the screen. updateTip
 * sets tipResult to Loading and hands the tip to priceFetcher, the debounce wrapper around
 * makeGetOrderPriceCall. That method reads the order details from CartManager, asks
 * OrderRepository for prices, and writes Success or Error back into tipResult. loadCards resolves
 * one card and stores its id in selectedCardId, which every later price request sends. Until
 * loadCards succeeds, that id is empty.
 */
package com.dalteza.fusionapplication.feature.ordering.tipping

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cart.CartManager
import com.dalteza.fusionapplication.common.base.ResourceWrapper
import com.dalteza.fusionapplication.common.base.SharedPrefWrapper
import com.dalteza.fusionapplication.data.ApiCallback
import com.dalteza.fusionapplication.data.PaymentType
import com.dalteza.fusionapplication.data.model.response.ordering.OrderPriceDetails
import com.dalteza.fusionapplication.data.repository.OrderRepository
import com.dalteza.fusionapplication.data.repository.PaymentRepository
import com.dalteza.fusionapplication.feature.payment.CardModel
import com.dalteza.hosty.R
import extensions.debounce
import network.ErrorResponse
import resource.Resource

class OrderTippingViewModel(private val orderingRepository: OrderRepository,
                            private val paymentRepository: PaymentRepository,
                            private val sharedPrefWrapper: SharedPrefWrapper,
                            private val resourceWrapper: ResourceWrapper) : ViewModel() {

    /**
     * Only this class writes the result; observers see it through the read-only tipResult.
     */
    private val _tipResult = MutableLiveData<Resource<String>>()
    val tipResult: LiveData<Resource<String>>
        get() = _tipResult

    /**
     * Tip updates reach the network only through this debounce wrapper, which runs in
     * viewModelScope.
     */
    private val priceFetcher = debounce(viewModelScope = viewModelScope, action = this::makeGetOrderPriceCall)

    private var selectedCardId: String = ""

    /**
     * Starts at 0 and is overwritten with the server's tip amount after each successful price
     * response.
     */
    var tipAmount = 0F

    private fun makeGetOrderPriceCall(tip: Int) {
        val cardId = selectedCardId
        // With no vendor in the cart, an empty vendor id is still sent rather than skipping the
        // call.
        val vendorId = CartManager.getVendor()?.details?.vendorID ?: ""
        val products = CartManager.getCartProducts()
        val cartId = CartManager.getCartId()
        val deliveryDate = CartManager.getDeliveryDate()
        val startTime = CartManager.getStartTime()
        val endTime = CartManager.getEndTime()
        // Uses the vendor's first payment type, or INVALID_TYPE when there is no vendor or the
        // list is empty.
        val paymentType = CartManager.getVendor()?.details?.paymentTypes?.firstOrNull() ?: PaymentType.INVALID_TYPE

        orderingRepository.getOrderPriceDetails(cardId, vendorId, products, cartId, deliveryDate, startTime, endTime, tip, paymentType, object : ApiCallback<OrderPriceDetails> {
            override fun onSuccess(result: OrderPriceDetails?) {
                // A null result posts nothing, so tipResult stays at the Loading value set by
                // updateTip.
                result?.let {
                    tipAmount = it.tip.amount
                    // If the total displays as "20.00" and the tip's amountValue is 2, the message
                    // is "20.00" followed by the formatted ordering_tip string. With a zero tip it
                    // is just "20.00".
                    val msg = it.total.displayPrice + if (it.tip.amountValue > 0) resourceWrapper.getString(R.string.ordering_tip, it.tip.displayPrice) else ""
                    _tipResult.value = Resource.Success(msg)
                }
            }

            override fun onError(errorResponse: ErrorResponse) {
                _tipResult.value = Resource.Error(Throwable(errorResponse.message))
            }
        })
    }

    fun updateTip(tip: Int) {
        // Loading is posted at once, before the debounced request runs.
        _tipResult.value = Resource.Loading()
        priceFetcher(tip)
    }

    fun loadCards() {
        paymentRepository.getCards(object : ApiCallback<List<CardModel>> {
            override fun onSuccess(result: List<CardModel>?) {
                result?.let {
                    var selectedCard: CardModel? = null
                    val savedCardId = sharedPrefWrapper.getSelectedCardId()
                    // The saved id is matched against card ids ignoring case. With no saved id,
                    // the first card is used but not persisted.
                    if (!savedCardId.isNullOrEmpty() && result.isNotEmpty()) {
                        selectedCard = it.firstOrNull { card ->
                            savedCardId.equals(
                                card.cardId,
                                true
                            )
                        }
                    } else if (result.isNotEmpty()) {
                        selectedCard = result.first()
                    }

                    // If the saved id matches no returned card, the first card is used instead and
                    // its id replaces the saved one. An empty list selects nothing and leaves
                    // selectedCardId unchanged.
                    if (selectedCard == null && result.isNotEmpty()) {
                        selectedCard = result.first()
                        sharedPrefWrapper.saveSelectedCardId(result.first().cardId)
                    }

                    selectedCard?.let { card ->
                        selectedCardId = card.cardId
                    }
                }
            }

            // Failures are ignored, so selectedCardId keeps whatever value it had before.
            override fun onError(errorResponse: ErrorResponse) {}
        })
    }
}
