/*
 * The shared body of the order price and placement calls. deliveryLocation, deliveryTime and
 * promoCode default to null, and each Line gives one product's id, quantity and option strings.
 */
package com.dalteza.fusionapplication.data.model.request.ordering

import com.dalteza.fusionapplication.data.PaymentType

class OrderRequest(
    val vendorId: String,
    val products: List<Line>,
    val cartId: String?,
    val deliveryDate: String?,
    val startTime: String?,
    val endTime: String?,
    val tip: Int,
    val paymentType: PaymentType,
    val cardId: String?,
    val deliveryLocation: String? = null,
    val deliveryTime: String? = null,
    val promoCode: String? = null,
) {
    class Line(val productId: String, val quantity: Int, val options: List<String>)
}
