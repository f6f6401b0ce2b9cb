/*
 * Loads concierge services for the presenter. fetchServices builds a GetServicesRequest from a
 * service id or a category and passes it to ConciergeRepository. A success is mapped to a
 * ModelConcierge and passed to the listener. An error calls onLoadFailed. The listener must be set
 * first, which the presenter does in its constructor; with no listener, results are dropped.
 */
package com.dalteza.fusionapplication.feature.concierge.list;

import com.dalteza.fusionapplication.common.base.BaseInteractor;
import com.dalteza.fusionapplication.data.ApiCallback;
import com.dalteza.fusionapplication.data.model.request.concierge.GetServicesRequest;
import com.dalteza.fusionapplication.data.model.response.concierge.ConciergeResponse;
import com.dalteza.fusionapplication.data.repository.ConciergeRepository;
import com.dalteza.fusionapplication.feature.concierge.ModelConcierge;
import com.dalteza.fusionapplication.utility.StringUtils;
import network.ErrorResponse;

class ConciergeListInteractor extends BaseInteractor {

    interface InteractorCallback {
        void onServicesLoaded(ModelConcierge modelConcierge);

        void onLoadFailed();
    }

    private InteractorCallback listener;
    private ConciergeRepository repository;

    ConciergeListInteractor(ConciergeRepository repository) {
        this.repository = repository;
    }

    void fetchServices(String serviceId, String category) {

        GetServicesRequest request = new GetServicesRequest();
        // Both fields default to "", and a service id takes priority over a category. For example,
        // ("42", "7") sends itemId "42" with category "", and (null, "7") sends itemId "" with
        // category "7".
        request.itemId = "";
        request.category = "";
        if (StringUtils.isNotEmpty(serviceId)) {
            request.itemId = serviceId;
        } else if (StringUtils.isNotEmpty(category)) {
            request.category = category;
        }

        repository.getServices(request, new ApiCallback<ConciergeResponse>() {
            @Override
            public void onError(ErrorResponse errorResponse) {
                if (listener != null) {
                    listener.onLoadFailed();
                }
            }

            @Override
            public void onSuccess(ConciergeResponse response) {
                // A null response is dropped without calling either listener method.
                if (listener != null && response != null) {
                    listener.onServicesLoaded(response.mapDataToModelConcierge());
                }
            }
        });
    }

    void setListener(InteractorCallback listener) {
        this.listener = listener;
    }

}
