/*
 * The reply to bookEvent: the new booking's id and a paymentState that may be null, both filled by
 * Gson.
 */
package com.dalteza.fusionapplication.data.model.response.events

class BookEventResponse(val bookingId: String, val paymentState: PaymentState?)

/** status: "succeeded", "failed" or "requires_action" (then clientSecret, publishableKey, accountId). */
class PaymentState(
    val provider: String?,
    val status: String?,
    val clientSecret: String?,
    val publishableKey: String?,
    val accountId: String?,
)
