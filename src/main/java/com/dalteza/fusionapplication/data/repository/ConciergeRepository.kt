/*
 * Loads, puts and sets concierge services through the shared host API, reporting each outcome
 * through an ApiCallback.
 */
package com.dalteza.fusionapplication.data.repository

import com.dalteza.fusionapplication.data.ApiCallback
import com.dalteza.fusionapplication.data.ApiClient
import com.dalteza.fusionapplication.data.deliverTo
import com.dalteza.fusionapplication.data.model.request.concierge.GetServicesRequest
import com.dalteza.fusionapplication.data.model.request.concierge.PutServicesRequest
import com.dalteza.fusionapplication.data.model.request.concierge.SetServiceRequest
import com.dalteza.fusionapplication.data.model.response.concierge.ConciergeResponse
import com.dalteza.fusionapplication.data.model.response.qrscan.PutServiceResponse
import com.dalteza.fusionapplication.data.model.response.qrscan.SetServiceResponse
import network.ErrorResponse

class ConciergeRepository {
    /**
     * Only the request's item id and category reach the server; any other fields in the request
     * are not sent.
     */
    fun getServices(request: GetServicesRequest, callback: ApiCallback<ConciergeResponse>) =
        ApiClient.hostApi.getServices(request.itemId, request.category).deliverTo(callback)

    /**
     * A null request stops here: the callback gets a new ErrorResponse at once and no network call
     * is made.
     */
    fun putServices(request: PutServicesRequest?, callback: ApiCallback<PutServiceResponse>) {
        if (request == null) return callback.onError(ErrorResponse())
        ApiClient.hostApi.putServices(request).deliverTo(callback)
    }

    /**
     * Same early exit as putServices: a null request reports a new ErrorResponse and makes no
     * call.
     */
    fun setServices(request: SetServiceRequest?, callback: ApiCallback<SetServiceResponse>) {
        if (request == null) return callback.onError(ErrorResponse())
        ApiClient.hostApi.setServices(request).deliverTo(callback)
    }
}
