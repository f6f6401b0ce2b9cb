/*
 * A mutable cost-request body: captureFields starts empty and sessionTime starts as "", while
 * every other field starts null.
 */
package com.dalteza.fusionapplication.data.model.request.adhocorder

class AdHocOrderCostRequest {
    var orderType: String? = null
    var captureFields: ArrayList<CaptureFieldsModel> = ArrayList()
    var eventId: String? = null
    var sessionId: String? = null
    var sessionTime: String = ""

    companion object {
        const val EVENT_REQUEST = "event"
    }
}
