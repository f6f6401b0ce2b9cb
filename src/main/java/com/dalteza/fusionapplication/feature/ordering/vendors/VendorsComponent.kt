/*
 * Supplies VendorsPresenter with its repository through field injection.
 */
package com.dalteza.fusionapplication.feature.ordering.vendors

import com.dalteza.fusionapplication.data.repository.OrderRepository

/** Hands the vendor list's presenter the repository it loads vendors from. */
class VendorsComponent(private val orderRepository: OrderRepository) {
    fun inject(presenter: VendorsPresenter) {
        // This must run before loadVendors, which reads the lateinit field.
        presenter.orderRepository = orderRepository
    }
}
