/*
 * Floor and group settings: reading floors and groups, choosing the default floor by seqId, and
 * saving the ids of the selected groups.
 */
package com.dalteza.fusionapplication.data.repository

import com.dalteza.fusionapplication.data.ApiCallback
import com.dalteza.fusionapplication.data.ApiClient
import com.dalteza.fusionapplication.data.deliverTo
import com.dalteza.fusionapplication.data.model.response.settings.FloorsResponse
import com.dalteza.fusionapplication.data.model.response.settings.Groups

class SettingsRepository {
    fun getFloors(callback: ApiCallback<FloorsResponse>) =
        ApiClient.hostApi.getFloors().deliverTo(callback)

    /**
     * The body is the one-entry map from "seqId" to the floor's seqId, not its string id. The
     * identity lambda passes the raw body on.
     */
    fun updateDefaultFloor(seqId: Int, callback: ApiCallback<Any>) =
        ApiClient.hostApi.updateDefaultFloor(mapOf("seqId" to seqId)).deliverTo(callback) { it }

    fun getGroups(callback: ApiCallback<Groups>) =
        ApiClient.hostApi.getGroups().deliverTo(callback)

    /**
     * The selected group ids are sent as a bare list. The identity lambda passes the reply through
     * unchanged.
     */
    fun saveGroups(selectedGroups: List<String>, callback: ApiCallback<Any>) =
        ApiClient.hostApi.saveGroups(selectedGroups).deliverTo(callback) { it }
}
