/*
 * The body for putServices; all four fields are nullable and start null.
 */
package com.dalteza.fusionapplication.data.model.request.concierge

class PutServicesRequest {
    var serviceId: String? = null
    var comments: String? = null
    var paymentTiming: String? = null
    var cardId: Int? = null
}
