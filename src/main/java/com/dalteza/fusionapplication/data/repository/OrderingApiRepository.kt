/*
 * A PaymentRepository backed by a HostApi given to its constructor rather than the shared
 * ApiClient, so the creator chooses which API instance serves card and payment-status calls.
 */
package com.dalteza.fusionapplication.data.repository

import com.dalteza.fusionapplication.data.ApiCallback
import com.dalteza.fusionapplication.data.HostApi
import com.dalteza.fusionapplication.data.deliverTo
import com.dalteza.fusionapplication.feature.payment.CardModel

class OrderingApiRepository(private val hostApi: HostApi) : PaymentRepository {
    override fun getCards(callback: ApiCallback<List<CardModel>>) =
        hostApi.getCards().deliverTo(callback)

    /**
     * The identity lambda forwards the body unchanged, null allowed.
     */
    override fun checkPaymentStatus(type: String, id: String, callback: ApiCallback<Any?>) =
        hostApi.checkPaymentStatus(type, id).deliverTo(callback) { it }
}
