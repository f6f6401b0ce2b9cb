/*
 * Selects whether the product editor adds a new line or updates an existing one.
 */
package com.dalteza.fusionapplication.feature.ordering.productoptions.model

enum class ProductEditMode { ADD, UPDATE }
