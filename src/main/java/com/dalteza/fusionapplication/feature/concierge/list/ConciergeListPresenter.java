/*
 * Connects the list view to the interactor. The constructor registers the presenter as the
 * interactor's listener, so loaded services flow back to view.setDataInView. Failures are ignored,
 * so the view keeps its loading state. loadServicesByCategory clears the view first and passes a
 * null service id, so only the category goes into the request.
 */
package com.dalteza.fusionapplication.feature.concierge.list;

import com.dalteza.fusionapplication.common.base.BasePresenter;
import com.dalteza.fusionapplication.feature.concierge.ModelConcierge;

class ConciergeListPresenter extends BasePresenter implements ConciergeListInteractor.InteractorCallback {

    interface ConciergeListView {
        void clearDataInView();
        void setDataInView(ModelConcierge modelConcierge);
    }

    private ConciergeListInteractor interactor;
    private ConciergeListView view;

    ConciergeListPresenter(ConciergeListView view, ConciergeListInteractor interactor) {
        this.interactor = interactor;
        this.interactor.setListener(this);
        this.view = view;
    }

    @Override
    public void onLoadFailed() {
        // Do nothing.
    }

    @Override
    public void onServicesLoaded(ModelConcierge modelConcierge) {
        view.setDataInView(modelConcierge);
    }

    void loadServices(String serviceId, String category) {
        interactor.fetchServices(serviceId, category);
    }

    void loadServicesByCategory(String categoryId) {
        view.clearDataInView();
        interactor.fetchServices(null, categoryId);
    }
}
