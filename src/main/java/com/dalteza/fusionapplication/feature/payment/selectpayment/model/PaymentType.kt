/*
 * Payment kinds a selection sheet may offer; each adds its own rows.
 */
package com.dalteza.fusionapplication.feature.payment.selectpayment.model

enum class PaymentType {
    CARD,
    LATER,
}
