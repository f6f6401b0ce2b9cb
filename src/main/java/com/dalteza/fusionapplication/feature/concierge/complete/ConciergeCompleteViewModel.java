/*
 * An immutable holder for the request-complete screen. Its package-private fields are read
 * directly by RequestCompletePresenter, which works only because both classes share this package.
 */
package com.dalteza.fusionapplication.feature.concierge.complete;

import java.io.Serializable;

/** What the request-complete screen shows: QR code, banner image, title and the banner-board note. */
public class ConciergeCompleteViewModel implements Serializable {

    final String qrCodeUrl;
    final String bannerImageUrl;
    final String title;
    final String note;

    public ConciergeCompleteViewModel(String qrCodeUrl, String bannerImageUrl, String title, String note) {
        this.qrCodeUrl = qrCodeUrl;
        this.bannerImageUrl = bannerImageUrl;
        this.title = title;
        this.note = note;
    }
}
