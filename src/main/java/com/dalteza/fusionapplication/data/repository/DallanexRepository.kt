/*
 * Dallanex calls: registration by email, code verification, PIN reset, clearing credentials and
 * trouble reports. Each call wraps its single input in a one-entry map where a body is needed,
 * then forwards the reply to the callback.
 */
package com.dalteza.fusionapplication.data.repository

import com.dalteza.fusionapplication.data.ApiCallback
import com.dalteza.fusionapplication.data.ApiClient
import com.dalteza.fusionapplication.data.deliverTo
import com.dalteza.fusionapplication.data.model.response.ResponseModel
import com.dalteza.fusionapplication.feature.dallanex.DallanexUserModel

class DallanexRepository {
    /**
     * The body is the one-entry map from "email" to the given address; resetPin builds the same
     * shape.
     */
    fun register(email: String, callback: ApiCallback<ResponseModel>) =
        ApiClient.hostApi.registerDallanex(mapOf("email" to email)).deliverTo(callback)

    fun verifyCode(code: String, callback: ApiCallback<DallanexUserModel>) =
        ApiClient.hostApi.verifyDallanexCode(mapOf("code" to code)).deliverTo(callback)

    fun resetPin(email: String, callback: ApiCallback<ResponseModel>) =
        ApiClient.hostApi.resetDallanexPin(mapOf("email" to email)).deliverTo(callback)

    /**
     * Maps a null body to Unit, so this lambda never yields null.
     */
    fun clearCredentials(callback: ApiCallback<Any>) =
        ApiClient.hostApi.clearDallanexCredentials().deliverTo(callback) { it ?: Unit }

    fun submitTroubleReport(fields: Map<String, String>, callback: ApiCallback<ResponseModel>) =
        ApiClient.hostApi.submitTroubleReport(fields).deliverTo(callback)
}
