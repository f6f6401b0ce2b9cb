/*
 * The loading bays list. Each load asks the repository for bays, optionally filtered by one
 * vehicle, and maps them to rows whose tap requests that bay. The filter sheet offers an "all
 * vehicles" entry followed by the vehicle names collected from the last unfiltered load. A
 * successful request switches the parent to its last tab.
 */
package com.dalteza.fusionapplication.feature.loadingbay.bays

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dalteza.fusionapplication.common.TabSelectable
import com.dalteza.fusionapplication.data.ApiCallback
import com.dalteza.fusionapplication.data.model.response.ResponseModel
import com.dalteza.fusionapplication.data.repository.LoadingBayRepository
import com.dalteza.fusionapplication.feature.categoryfilter.FragmentFilterCategory
import com.dalteza.fusionapplication.feature.loadingbay.model.LoadingBay
import com.dalteza.fusionapplication.utility.UiUtils
import com.dalteza.hosty.R
import extensions.ViewUtils
import filter.Filterable
import menulist.MenuRowItem
import network.ErrorResponse

/** The "New requests" tab: the loading bays, filtered by vehicle; tapping a bay requests it. */
class LoadingBayListFragment : Fragment(), Filterable {

    companion object {
        fun create(): Fragment = LoadingBayListFragment()
    }

    private val repository = LoadingBayRepository()
    /**
     * Distinct vehicle names for the filter sheet, rebuilt only from unfiltered loads.
     */
    private var vehicles = listOf<String>()
    /**
     * The current filter; null means all vehicles.
     */
    private var vehicle: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply { id = R.id.loadingBayList }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bays reload every time the view is created, with whatever filter is current.
        loadBays()
    }

    private fun loadBays() {
        repository.getLoadingBays(vehicle, object : ApiCallback<List<LoadingBay>> {
            override fun onSuccess(data: List<LoadingBay>?) {
                val bays = data.orEmpty()
                // Rebuilt only when unfiltered, so picking a vehicle does not shrink the choices.
                // For example, vehicles van, truck, van and none give [van, truck].
                if (vehicle == null) vehicles = bays.mapNotNull { it.vehicle }.distinct()
                // If the view is gone when the answer arrives, null is passed instead of a list.
                ViewUtils.setItems(view as? RecyclerView, bays.map {
                    MenuRowItem(it.id, it.name, it.location, it.vehicle) { requestBay(it) }
                })
            }

            override fun onError(errorResponse: ErrorResponse) = UiUtils.showToast(context, errorResponse.message)
        })
    }

    private fun requestBay(bay: LoadingBay) {
        repository.requestBay(bay.id, object : ApiCallback<ResponseModel> {
            override fun onSuccess(data: ResponseModel?) {
                // A null response shows a toast with no message.
                UiUtils.showToast(context, data?.message)
                (parentFragment as? TabSelectable)?.selectLastTab()
            }

            override fun onError(errorResponse: ErrorResponse) = UiUtils.showToast(context, errorResponse.message)
        })
    }

    override fun onFilterPressed() {
        // The first entry is the "all vehicles" label, so vehicle names sit one position later
        // than in vehicles.
        val names = arrayListOf(getString(R.string.loading_bay_all_vehicles)).apply { addAll(vehicles) }
        FragmentFilterCategory.newInstance(names).apply {
            // Position 0 clears the filter; any other position filters by the name shown, so
            // position 2 is vehicles[1].
            setOnCategorySelectedListener { name, position ->
                vehicle = if (position == 0) null else name
                loadBays()
            }
        }.show(childFragmentManager, "filter")
    }
}
