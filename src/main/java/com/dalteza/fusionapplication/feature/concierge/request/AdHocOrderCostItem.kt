/*
 * The priced breakdown of a booking. Every field has a default, so a bare instance holds zero
 * amounts, an empty list and a tax-inclusive Tax.
 */
package com.dalteza.fusionapplication.feature.concierge.request

import java.io.Serializable

/** The priced order of an event booking (server "adhoc-orders/cost"): amounts include tax. */
class AdHocOrderCostItem(
    val totalCost: Double = 0.0,
    val ticketCost: Double = 0.0,
    val customFieldCosts: List<CustomFieldCost> = emptyList(),
    val discountDescription: String? = null,
    val discount: Double = 0.0,
    val subtotal: Double = 0.0,
    val tax: Tax = Tax()
) : Serializable {
    /**
     * One custom field's priced answer: its id and title, the value given, and what that answer
     * costs.
     */
    class CustomFieldCost(val fieldId: String? = null, val title: String? = null, val value: String? = null, val cost: Double = 0.0) :
        Serializable

    /**
     * taxInclusive defaults to true with a taxComponent of 0, so an absent tax block means no
     * extra tax is added.
     */
    class Tax(val taxInclusive: Boolean = true, val taxName: String? = null, val taxComponent: Double = 0.0) : Serializable
}
