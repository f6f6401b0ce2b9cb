/*
 * Asks the server to price an ad-hoc order and passes the result to a callback.
 */
package com.dalteza.fusionapplication.data.repository

import com.dalteza.fusionapplication.data.ApiCallback
import com.dalteza.fusionapplication.data.ApiClient
import com.dalteza.fusionapplication.data.deliverTo
import com.dalteza.fusionapplication.data.model.request.adhocorder.AdHocOrderCostRequest
import com.dalteza.fusionapplication.data.model.response.adhocorder.AdHocOrderCostResponse

class AdHocOrderRepository {
    /**
     * The lambda passes the response on only when its data field is non-null. If data is missing,
     * the lambda yields null instead of the response.
     */
    fun fetchAdHocOrderCost(request: AdHocOrderCostRequest, callback: ApiCallback<AdHocOrderCostResponse>) =
        ApiClient.hostApi.fetchAdHocOrderCost(request).deliverTo(callback) { it?.takeIf { response -> response.data != null } }
}
