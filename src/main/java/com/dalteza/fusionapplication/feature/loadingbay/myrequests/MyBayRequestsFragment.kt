/*
 * Tab listing the user's loading-bay requests in a RecyclerView. The list is fetched again in
 * every onResume, so a request made on the other tab appears when this one is shown.
 */
package com.dalteza.fusionapplication.feature.loadingbay.myrequests

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dalteza.fusionapplication.data.ApiCallback
import com.dalteza.fusionapplication.data.repository.LoadingBayRepository
import com.dalteza.fusionapplication.feature.loadingbay.model.BayRequest
import com.dalteza.fusionapplication.utility.UiUtils
import com.dalteza.hosty.R
import extensions.ViewUtils
import menulist.MenuRowItem
import network.ErrorResponse

/** The "My requests" tab: the user's loading-bay requests, reloaded each time the tab shows. */
class MyBayRequestsFragment : Fragment() {

    companion object {
        fun create(title: String?) = MyBayRequestsFragment().apply { arguments = bundleOf("title" to title) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply { id = R.id.bayRequestsList }

    override fun onResume() {
        super.onResume()
        LoadingBayRepository().getBayRequests(object : ApiCallback<List<BayRequest>> {
            override fun onSuccess(data: List<BayRequest>?) {
                ViewUtils.setItems(view as? RecyclerView, data.orEmpty().map {
                    // These rows have no tap action. The request id serves as both the row id and
                    // its second line, and the status fills the last slot.
                    MenuRowItem(it.requestId, it.bayName, it.requestId, it.status)
                })
            }

            // An error only shows a toast; rows from an earlier load stay in place.
            override fun onError(errorResponse: ErrorResponse) = UiUtils.showToast(context, errorResponse.message)
        })
    }
}
