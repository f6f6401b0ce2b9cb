/*
 * Vendor, delivery and order calls for the ordering flow. getOrderPriceDetails and placeOrder both
 * build an OrderRequest from the cart lines through lines(), so a price check and the order placed
 * after it send the same products. placeOrder also sends delivery time and promo code, which the
 * price check leaves out.
 */
package com.dalteza.fusionapplication.data.repository

import cart.CartManager
import com.dalteza.fusionapplication.data.ApiCallback
import com.dalteza.fusionapplication.data.ApiClient
import com.dalteza.fusionapplication.data.PaymentType
import com.dalteza.fusionapplication.data.deliverTo
import com.dalteza.fusionapplication.data.model.request.ordering.OrderRequest
import com.dalteza.fusionapplication.data.model.response.ordering.OrderDeliveryLocationModel
import com.dalteza.fusionapplication.data.model.response.ordering.OrderDeliveryTimesModel
import com.dalteza.fusionapplication.data.model.response.ordering.OrderHistoryModel
import com.dalteza.fusionapplication.data.model.response.ordering.OrderPriceDetails
import com.dalteza.fusionapplication.data.model.response.ordering.Vendor
import com.dalteza.fusionapplication.feature.ordering.model.CartProduct

class OrderRepository {
    fun getVendors(buildingId: String?, category: String?, callback: ApiCallback<List<Vendor>>) =
        ApiClient.hostApi.getVendors(buildingId, category).deliverTo(callback)

    fun getVendor(vendorId: String, callback: ApiCallback<Vendor>) =
        ApiClient.hostApi.getVendor(vendorId).deliverTo(callback)

    fun getDeliveryLocations(vendorId: String, callback: ApiCallback<List<OrderDeliveryLocationModel>>) =
        ApiClient.hostApi.getDeliveryLocations(vendorId).deliverTo(callback)

    fun getDeliveryTimes(vendorId: String, callback: ApiCallback<List<OrderDeliveryTimesModel>>) =
        ApiClient.hostApi.getDeliveryTimes(vendorId).deliverTo(callback)

    /**
     * deliveryLocation is the last parameter and defaults to CartManager's stored location. A
     * Kotlin default is evaluated on each call, so callers that omit it price the order for
     * whatever location the cart holds at that moment. No delivery time or promo code is sent
     * here.
     */
    fun getOrderPriceDetails(
        cardId: String,
        vendorId: String,
        products: List<CartProduct>,
        cartId: String?,
        deliveryDate: String?,
        startTime: String?,
        endTime: String?,
        tip: Int,
        paymentType: PaymentType,
        callback: ApiCallback<OrderPriceDetails>,
        deliveryLocation: String? = CartManager.getDeliveryLocation(),
    ) = ApiClient.hostApi.getOrderPriceDetails(
        OrderRequest(vendorId, lines(products), cartId, deliveryDate, startTime, endTime, tip, paymentType, cardId, deliveryLocation),
    ).deliverTo(callback)

    /**
     * Unlike getOrderPriceDetails, cardId may be null here and deliveryLocation has no default, so
     * the caller must always supply it.
     */
    fun placeOrder(
        cardId: String?,
        vendorId: String,
        products: List<CartProduct>,
        cartId: String?,
        deliveryDate: String?,
        startTime: String?,
        endTime: String?,
        tip: Int,
        paymentType: PaymentType,
        deliveryLocation: String?,
        deliveryTime: String?,
        promoCode: String?,
        callback: ApiCallback<OrderHistoryModel>,
    ) = ApiClient.hostApi.placeOrder(
        OrderRequest(
            vendorId, lines(products), cartId, deliveryDate, startTime, endTime, tip, paymentType, cardId,
            deliveryLocation, deliveryTime, promoCode,
        ),
    ).deliverTo(callback)

    fun getOrderHistory(callback: ApiCallback<List<OrderHistoryModel>>) =
        ApiClient.hostApi.getOrderHistory().deliverTo(callback)

    /**
     * The identity lambda passes the body on unchanged, null included, to match the Any? callback.
     */
    fun cancelOrder(orderId: String, callback: ApiCallback<Any?>) =
        ApiClient.hostApi.cancelOrder(orderId).deliverTo(callback) { it }

    /**
     * Drops lines marked removed, then maps each remaining line to its id, quantity and the
     * non-null ids of its options. For example, a line whose options have ids "a", null and "b"
     * sends ["a", "b"]. An empty or fully removed cart yields an empty list.
     */
    private fun lines(products: List<CartProduct>) =
        products.filterNot { it.isRemoved }.map { line -> OrderRequest.Line(line.id, line.quantity, line.options.mapNotNull { it.itemId }) }
}
