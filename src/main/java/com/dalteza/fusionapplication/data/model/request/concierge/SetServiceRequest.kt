/*
 * The body for setServices: PutServicesRequest's fields plus bannerBoardText, all starting null.
 */
package com.dalteza.fusionapplication.data.model.request.concierge

class SetServiceRequest {
    var serviceId: String? = null
    var comments: String? = null
    var bannerBoardText: String? = null
    var paymentTiming: String? = null
    var cardId: Int? = null
}
