/*
 * The payment calls, card listing and payment-status checks, as an interface so that an
 * implementation such as OrderingApiRepository can be supplied from outside.
 */
package com.dalteza.fusionapplication.data.repository

import com.dalteza.fusionapplication.data.ApiCallback
import com.dalteza.fusionapplication.feature.payment.CardModel

interface PaymentRepository {
    fun getCards(callback: ApiCallback<List<CardModel>>)

    fun checkPaymentStatus(type: String, id: String, callback: ApiCallback<Any?>)
}
