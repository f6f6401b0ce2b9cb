/*
 * Hands the four values of a ConciergeCompleteViewModel to the view in a single call.
 */
package com.dalteza.fusionapplication.feature.concierge.complete;

public class RequestCompletePresenter {

    public interface RequestCompleteView {
        void displayQRCodeAndTitle(String url, String imageUrl, String title, String note);
    }

    private final RequestCompleteView view;
    private final ConciergeCompleteViewModel model;

    public RequestCompletePresenter(RequestCompleteView view, ConciergeCompleteViewModel model) {
        this.view = view;
        this.model = model;
    }

    /**
     * With a null model, the view is left untouched.
     */
    public void displayData() {
        if (model != null) {
            view.displayQRCodeAndTitle(model.qrCodeUrl, model.bannerImageUrl, model.title, model.note);
        }
    }
}
