/*
 * The price breakdown of a cart before ordering: subtotal, delivery, tax, tip and total, each held
 * as a Price in both numeric and display forms.
 */
package com.dalteza.fusionapplication.data.model.response.ordering

class OrderPriceDetails(val subtotal: Price, val delivery: Price, val tax: Price, val tip: Price, val total: Price) {
    /** amount and amountValue: the value; priceValue: the value as text ("2.50"); displayPrice: with the currency symbol. */
    class Price(val amount: Float, val amountValue: Float, val priceValue: String, val displayPrice: String)
}
