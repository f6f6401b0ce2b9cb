/*
 * An option identified only by its name; as a data class, options with equal names are equal.
 */
package com.dalteza.fusionapplication.customview.formfields

data class QuantityPriceOption(val name: String)
