/*
 * The payment choice in OrderRequest; Gson sends the constant's name.
 */
package com.dalteza.fusionapplication.data

enum class PaymentType {
    PAY_NOW,
    PAY_ON_ARRIVAL,
    INVALID_TYPE,
}
