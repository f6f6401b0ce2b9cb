/*
 * A vendor as the server sends it: its details, a menu of categories and products, external links
 * and its ordering settings. Every class here is Serializable, so a Vendor and its menu can be
 * written out as one serialized value.
 */
package com.dalteza.fusionapplication.data.model.response.ordering

import com.dalteza.fusionapplication.data.PaymentType
import com.dalteza.fusionapplication.data.model.ExternalLinks
import com.dalteza.fusionapplication.data.model.response.OpenCloseTime
import java.io.Serializable

class Vendor(
    val details: VendorDetail?,
    val menu: List<MenuCategory>?,
    val externalLinks: ExternalLinks?,
    val ritualIntegration: RitualIntegration?,
    val orderingUrl: String?,
    val inAppBrowser: Boolean,
) : Serializable

/**
 * openingHours is the only non-null collection here, keyed by string. isAvailable is held as text
 * rather than a Boolean.
 */
class VendorDetail(
    val vendorID: String?,
    val name: String?,
    val location: String?,
    val phone: String?,
    val description: String?,
    val category: String?,
    val isAvailable: String?,
    val paymentTypes: List<PaymentType>?,
    val paymentLabel: String?,
    val tipOptions: List<TipOption>?,
    val openingHours: Map<String, OpenCloseTime>,
    val hasMultiDayCategories: Boolean?,
) : Serializable

class MenuCategory(val id: Int, val menuItemTitle: String?, val products: List<Product>) : Serializable

class TipOption(val label: String, val value: Int, val isSelected: Boolean) : Serializable

/**
 * accessToken is private and can be read only through token(), so it does not appear as a public
 * property.
 */
class RitualIntegration(val clientId: String?, val authUrl: String?, val redirectUrl: String?, private val accessToken: String?) : Serializable {
    fun token(): String? = accessToken
}
