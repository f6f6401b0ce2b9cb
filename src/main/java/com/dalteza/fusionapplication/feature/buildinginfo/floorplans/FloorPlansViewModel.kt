/*
 * Fetches floor plans from the repository and publishes them as Resource states: Loading first,
 * then Success with the usable plans, or Error carrying the error response message. Only responses
 * of the DEFAULT type that have both a name and an image URL become FloorPlanItems. A null
 * response list yields an empty Success.
 */
package com.dalteza.fusionapplication.feature.buildinginfo.floorplans

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import network.ErrorResponse
import resource.Resource
import floorplan.FloorPlanItem
import com.dalteza.fusionapplication.data.ApiCallback
import com.dalteza.fusionapplication.data.model.response.floorplans.FloorPlanResponse
import com.dalteza.fusionapplication.data.model.response.floorplans.FloorPlanType
import com.dalteza.fusionapplication.data.repository.FloorPlanRepository

class FloorPlansViewModel(
    private val repository: FloorPlanRepository
) : ViewModel() {

    private var _state = MutableLiveData<Resource<List<FloorPlanItem>>>()
    val state: LiveData<Resource<List<FloorPlanItem>>>
        get() = _state

    fun loadFloorPlans() {
        _state.value = Resource.Loading()
        repository.getFloorPlans(object : ApiCallback<List<FloorPlanResponse>> {
            override fun onSuccess(data: List<FloorPlanResponse>?) {
                // Entries of any other type are dropped here.
                val source = data?.filter { it.type == FloorPlanType.DEFAULT }

                val items = source
                    ?.map {
                        // Example: of three DEFAULT entries, one with a null imageurl maps to null
                        // and is removed by filterNotNull, leaving two items.
                        if (it.name != null && it.imageurl != null) {
                            FloorPlanItem(name = it.name, imageUrl = it.imageurl)
                        } else {
                            null
                        }
                    }
                    ?.filterNotNull()

                // A null response reaches here as null items, so the observer receives an empty
                // list rather than null.
                _state.value = Resource.Success(items ?: ArrayList())
            }

            override fun onError(errorResponse: ErrorResponse) {
                // Only the message is kept; other fields of the error response are not passed on.
                _state.value = Resource.Error(Throwable(errorResponse.message))
            }
        })
    }
}
