/*
 * Loading-bay calls: listing bays, optionally for one vehicle, listing the user's bay requests,
 * and requesting a bay by id.
 */
package com.dalteza.fusionapplication.data.repository

import com.dalteza.fusionapplication.data.ApiCallback
import com.dalteza.fusionapplication.data.ApiClient
import com.dalteza.fusionapplication.data.deliverTo
import com.dalteza.fusionapplication.data.model.response.ResponseModel
import com.dalteza.fusionapplication.feature.loadingbay.model.BayRequest
import com.dalteza.fusionapplication.feature.loadingbay.model.LoadingBay

class LoadingBayRepository {
    /**
     * vehicle may be null and is passed on unchanged.
     */
    fun getLoadingBays(vehicle: String?, callback: ApiCallback<List<LoadingBay>>) =
        ApiClient.hostApi.getLoadingBays(vehicle).deliverTo(callback)

    fun getBayRequests(callback: ApiCallback<List<BayRequest>>) =
        ApiClient.hostApi.getBayRequests().deliverTo(callback)

    /**
     * The bay id is sent as the one-entry map from "bayId" to the id.
     */
    fun requestBay(bayId: String, callback: ApiCallback<ResponseModel>) =
        ApiClient.hostApi.requestBay(mapOf("bayId" to bayId)).deliverTo(callback)
}
