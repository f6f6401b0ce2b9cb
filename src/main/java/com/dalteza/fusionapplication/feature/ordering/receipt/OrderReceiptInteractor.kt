/*
 * Thin pass-through to OrderRepository for a receipt, with each result delivered through the
 * caller's callback.
 */
package com.dalteza.fusionapplication.feature.ordering.receipt

import com.dalteza.fusionapplication.data.ApiCallback
import com.dalteza.fusionapplication.data.model.response.ordering.OrderHistoryModel
import com.dalteza.fusionapplication.data.model.response.ordering.Vendor
import com.dalteza.fusionapplication.data.repository.OrderRepository

/** The receipt's backend calls: cancel the order, fetch its vendor's current menu for ordering again. */
class OrderReceiptInteractor(val orderHistoryModel: OrderHistoryModel, private val orderRepository: OrderRepository) {

    /**
     * The order id comes from the caller, not from orderHistoryModel.
     */
    fun cancelOrder(orderId: String, callback: ApiCallback<Any?>) = orderRepository.cancelOrder(orderId, callback)

    /**
     * The vendor is looked up by the vendorId of the order this interactor was built with.
     */
    fun loadVendor(callback: ApiCallback<Vendor>) = orderRepository.getVendor(orderHistoryModel.vendorId.orEmpty(), callback)
}
