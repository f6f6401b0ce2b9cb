/*
 * Holds the state of an order cancellation for the confirmation screen and asks the repository to
 * perform it.
 */
package com.dalteza.fusionapplication.feature.ordering.orderconfirmation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import network.ErrorResponse
import resource.Resource
import com.dalteza.fusionapplication.data.ApiCallback
import com.dalteza.fusionapplication.data.repository.OrderRepository

class OrderConfirmationViewModel(private val repository: OrderRepository) : ViewModel() {

    private val state = MutableLiveData<Resource<String>>()

    fun getState(): LiveData<Resource<String>> {
        return state
    }

    /**
     * Loading is set at once, and the callback later replaces it with Success carrying the same id
     * or with Error wrapping the server message. Setting value needs the main thread, so the
     * callbacks must be delivered there.
     */
    fun cancelOrder(orderId: String) {
        state.value = Resource.Loading()
        repository.cancelOrder(
            orderId,
            object : ApiCallback<Any?> {
                override fun onError(errorResponse: ErrorResponse) {
                    state.value = Resource.Error(Throwable(errorResponse.message))
                }

                override fun onSuccess(data: Any?) {
                    state.value = Resource.Success(orderId)
                }
            }
        )
    }
}
