/*
 * Building settings: tenant and currencySymbol are declared non-null, while the ids, names, tax,
 * promo code, date formats and categories may be absent.
 */
package com.dalteza.fusionapplication.data.model

import com.dalteza.fusionapplication.data.model.response.Category
import com.dalteza.fusionapplication.data.model.response.DateFormats

class BuildingDataModel(
    val buildingID: String?,
    val buildingName: String?,
    val tenant: String,
    val currencySymbol: String,
    val taxName: String?,
    val defaultPromoCode: String?,
    val dateFormats: DateFormats?,
    val eventCategories: List<Category>?,
)
