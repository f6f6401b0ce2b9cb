/*
 * Fetches the list of floor plans from the host API and passes it to the callback. It takes no
 * parameters, so every call asks for the same list.
 */
package com.dalteza.fusionapplication.data.repository

import com.dalteza.fusionapplication.data.ApiCallback
import com.dalteza.fusionapplication.data.ApiClient
import com.dalteza.fusionapplication.data.deliverTo
import com.dalteza.fusionapplication.data.model.response.floorplans.FloorPlanResponse

class FloorPlanRepository {
    fun getFloorPlans(callback: ApiCallback<List<FloorPlanResponse>>) =
        ApiClient.hostApi.getFloorPlans().deliverTo(callback)
}
