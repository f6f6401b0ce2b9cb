/*
 * CardMethod carries the chosen card's id, last four and brand; LaterMethod is one shared instance
 * without data.
 */
package com.dalteza.fusionapplication.feature.payment.selectpayment.model

import java.io.Serializable

/** How the user pays: with a saved card, or later. */
sealed class PaymentMethod : Serializable {
    data class CardMethod(val id: String, val last4: String?, val brand: String?) : PaymentMethod()

    object LaterMethod : PaymentMethod()
}
