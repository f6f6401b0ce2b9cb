/*
 * Builds OrderConfirmationViewModel with the repository the factory was given.
 */
package com.dalteza.fusionapplication.feature.ordering.orderconfirmation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dalteza.fusionapplication.data.repository.OrderRepository

class OrderConfirmationViewModelFactory(private val repository: OrderRepository) :
    ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any class this view model can be assigned to passes, so a request for ViewModel itself
        // also gets this view model; any other class throws.
        if (modelClass.isAssignableFrom(OrderConfirmationViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return OrderConfirmationViewModel(repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
