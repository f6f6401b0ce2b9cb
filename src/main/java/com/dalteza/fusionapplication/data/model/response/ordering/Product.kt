/*
 * A menu product with its selectable options and attributes. Product and ProductOption are
 * Serializable, and ProductAttribute is also Parcelable with a hand-written parcel layout.
 */
package com.dalteza.fusionapplication.data.model.response.ordering

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * unitPrice adds each chosen option's price to the base price, summing as Double and then
 * converting back to Float: a base of 4.50 with options of 0.50 and 1.00 gives 6.00.
 * optionsWithIds treats a null options list as empty and matches ids by equality, so a null in ids
 * matches options whose itemId is null.
 */
data class Product(
    val productID: String,
    val name: String?,
    val description: String?,
    val image: String?,
    val price: Float,
    val soldOut: String?,
    val options: List<ProductOption>?,
    val attributes: ArrayList<ProductAttribute>?,
) : Serializable {
    /** This product's options whose ids are in [ids]. */
    fun optionsWithIds(ids: Collection<String?>) = options.orEmpty().filter { it.itemId in ids }

    /** The price of one with the [chosen] options. */
    fun unitPrice(chosen: List<ProductOption>) = price + chosen.sumOf { it.price.toDouble() }.toFloat()
}

data class ProductOption(
    val itemId: String?,
    val name: String?,
    val price: Float,
    val categoryId: String?,
    val categoryName: String?,
) : Serializable

data class ProductAttribute(val name: String?, val value: String?) : Parcelable, Serializable {
    /**
     * Writes name and then value. createFromParcel reads them back in the same order, so the two
     * methods must change together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(value)
    }

    override fun describeContents() = 0

    /**
     * The companion object is named CREATOR, the static field Android looks up to rebuild a
     * Parcelable, and it reads the two strings in the order they were written.
     */
    companion object CREATOR : Parcelable.Creator<ProductAttribute> {
        override fun createFromParcel(source: Parcel) = ProductAttribute(source.readString(), source.readString())
        override fun newArray(size: Int) = arrayOfNulls<ProductAttribute>(size)
    }
}
