/*
 * The server's reply to setting a concierge service. It is turned into the request-complete
 * screen's model by pairing its QR code, banner and title with a banner-board note supplied by the
 * caller.
 */
package com.dalteza.fusionapplication.data.model.response.qrscan

import com.dalteza.fusionapplication.feature.concierge.complete.ConciergeCompleteViewModel

class SetServiceResponse(val requestId: String?, val qrCodeUrl: String?, val bannerImageUrl: String?, val title: String?) {
    fun mapToConciergeCompleteViewModel(bannerBoardText: String?) =
        ConciergeCompleteViewModel(qrCodeUrl, bannerImageUrl, title, bannerBoardText)
}
