package com.dalteza.fusionapplication.feature.ordering.model

import com.dalteza.fusionapplication.data.model.response.ordering.Product
import com.dalteza.fusionapplication.data.model.response.ordering.ProductOption
import java.io.Serializable

/**
 * One cart line: [id] is the catalogue product id, [productId] the line's own guid (kept when the
 * line is edited), [price] the unit price with the chosen [options], [day] the menu category id.
 */
data class CartProduct(
    val id: String,
    val productId: String,
    val name: String,
    val quantity: Int,
    val price: Float,
    val options: List<ProductOption>,
    val product: Product,
    val day: Int,
    val category: String,
    var isRemoved: Boolean = false,
) : Serializable
