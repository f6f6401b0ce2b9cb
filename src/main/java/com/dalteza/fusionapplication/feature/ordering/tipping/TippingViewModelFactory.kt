/*
 * Creates OrderTippingViewModel for ViewModelProvider, passing on the two repositories and two
 * wrappers the factory was built with.
 */
package com.dalteza.fusionapplication.feature.ordering.tipping

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dalteza.fusionapplication.common.base.ResourceWrapper
import com.dalteza.fusionapplication.common.base.SharedPrefWrapper
import com.dalteza.fusionapplication.data.repository.OrderRepository
import com.dalteza.fusionapplication.data.repository.PaymentRepository

/**
 * ViewModel Factory for Tipping ViewModel
 */
class TippingViewModelFactory(
    private val orderingRepository: OrderRepository,
    private val paymentRepository: PaymentRepository,
    private val sharedPrefWrapper: SharedPrefWrapper,
    private val resourceWrapper: ResourceWrapper
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts any supertype of OrderTippingViewModel, which then gets a
        // tipping model through the unchecked cast.
        if (modelClass.isAssignableFrom(OrderTippingViewModel::class.java)) {
            return OrderTippingViewModel(
                orderingRepository, paymentRepository, sharedPrefWrapper, resourceWrapper
            ) as T
        }
        // Any other requested class is rejected.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
