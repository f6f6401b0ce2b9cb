/*
 * Wraps cost data; the mapper throws NullPointerException when data is null.
 */
package com.dalteza.fusionapplication.data.model.response.adhocorder

import com.dalteza.fusionapplication.feature.concierge.request.AdHocOrderCostItem

class AdHocOrderCostResponse(val data: AdHocOrderCostItem?) {
    fun mapDataToAdHocOrderCost(): AdHocOrderCostItem = data!!
}
