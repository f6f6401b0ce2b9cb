/*
 * A placed order as the server reports it, with its product lines, custom fields, payment details
 * and money totals. Every class here is Serializable, so a whole order, including its lines and
 * custom fields, can be written out as one serialized value.
 */
package com.dalteza.fusionapplication.data.model.response.ordering

import com.dalteza.fusionapplication.data.PaymentType
import java.io.Serializable

/**
 * The money fields and isCancellable are non-null types, while every descriptive field may be
 * null, so screens must handle a missing status, vendor or receipt number.
 */
class OrderHistoryModel(
    val orderId: String?,
    val receiptNumber: String?,
    val orderDate: String?,
    val vendorId: String?,
    val vendorName: String?,
    val vendorAddress: String?,
    val vendorPhone: String?,
    val status: OrderStatus?,
    val statusText: String?,
    val paymentType: PaymentType?,
    val paymentStatus: PaymentStatus?,
    val cardType: String?,
    val cardDigits: String?,
    val products: List<OrderedProduct>,
    val customFields: ArrayList<OrderingCustomFieldResponse>?,
    val deliveryLocation: String?,
    val deliveryTime: String?,
    val collectionCode: String?,
    val subtotal: Float,
    val deliveryCost: Float,
    val tax: Float,
    val tip: Float,
    val total: Float,
    val isCancellable: Boolean,
) : Serializable

/**
 * options holds option names as text, not ProductOption objects, so a past order line keeps no
 * option ids or prices.
 */
class OrderedProduct(val productId: String, val name: String?, val quantity: Int, val price: Float, val options: List<String>) : Serializable

class OrderingCustomFieldResponse(val title: String?, val value: String?) : Serializable

enum class OrderStatus { RECEIVED, PROCESSING, READY, COMPLETED, CANCELLED }

enum class PaymentStatus { PAYMENT_PENDING, PAYMENT_PAID, PAYMENT_REFUNDED }
