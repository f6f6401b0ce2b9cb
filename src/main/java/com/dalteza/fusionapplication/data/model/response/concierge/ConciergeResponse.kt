/*
 * Wraps concierge data; the mapper returns a fresh ModelConcierge when data is null.
 */
package com.dalteza.fusionapplication.data.model.response.concierge

import com.dalteza.fusionapplication.feature.concierge.ModelConcierge

class ConciergeResponse(val data: ModelConcierge?) {
    fun mapDataToModelConcierge(): ModelConcierge = data ?: ModelConcierge()
}
