/*
 * Loads vendors through the injected repository and shows them as VendorAdapterItem rows, each
 * with a status string. The loaded vendors are kept so a tapped row, or an id passed in from
 * outside, can be resolved with selectVendor. Routing checks Ritual integration first, then an
 * ordering URL, then whether a menu exists.
 */
package com.dalteza.fusionapplication.feature.ordering.vendors

import cart.CartManager
import com.dalteza.fusionapplication.common.base.ResourceWrapper
import com.dalteza.fusionapplication.data.ApiCallback
import com.dalteza.fusionapplication.data.model.response.ordering.RitualIntegration
import com.dalteza.fusionapplication.data.model.response.ordering.Vendor
import com.dalteza.fusionapplication.data.repository.OrderRepository
import com.dalteza.hosty.R
import network.ErrorResponse
import com.dalteza.fusionapplication.common.AppConfig
import org.threeten.bp.LocalDate
import policy.PolicyManager
import java.util.Locale

/** Loads a building's vendors and routes a chosen vendor to its menu, Ritual, or its ordering page. */
class VendorsPresenter(
    component: VendorsComponent,
    vendorId: String?,
    private val resourceWrapper: ResourceWrapper,
    private val appConfig: AppConfig,
) {
    interface View {
        fun presentBrowser(url: String, inAppBrowser: Boolean, title: String?)
        fun presentEmptyState()
        fun presentEventTrack(vendor: Vendor)
        fun presentMessage(messageId: Int)
        fun presentRitualVendor(vendorName: String, ritualIntegration: RitualIntegration)
        fun presentVendor(vendor: Vendor)
        fun presentVendorList(vendorAdapterItems: MutableList<VendorAdapterItem>)
        fun showLoading()
        fun hideLoading()
    }

    /**
     * Set by VendorsComponent.inject; using it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var orderRepository: OrderRepository
    var vendorLists: List<VendorAdapterItem> = emptyList()
        private set
    private var vendors: List<Vendor> = emptyList()
    private var view: View? = null

    fun attachView(view: View?) {
        this.view = view
    }

    fun loadVendors(buildingId: String?, category: String?) {
        view?.showLoading()
        PolicyManager.getInstance().refresh()
        orderRepository.getVendors(buildingId, category, object : ApiCallback<List<Vendor>> {
            override fun onSuccess(data: List<Vendor>?) {
                view?.hideLoading()
                // Vendors without details are dropped, which keeps the `details!!` below from
                // failing.
                vendors = data.orEmpty().filter { it.details != null }
                vendorLists = vendors.map { vendor ->
                    VendorAdapterItem(vendor.details!!, statusText(vendor)) { vendor.details?.vendorID?.let { selectVendor(it) } }
                }
                if (vendorLists.isEmpty()) view?.presentEmptyState() else view?.presentVendorList(vendorLists.toMutableList())
            }

            override fun onError(error: ErrorResponse) {
                view?.hideLoading()
                view?.presentEmptyState()
            }
        })
    }

    /**
     * Lets a caller check that an id belongs to the loaded list before calling selectVendor, which
     * otherwise returns without feedback.
     */
    fun containsVendor(vendorId: String) = vendors.any { it.details?.vendorID == vendorId }

    fun selectVendor(vendorId: String) {
        val vendor = vendors.firstOrNull { it.details?.vendorID == vendorId } ?: return
        view?.presentEventTrack(vendor)
        // The vendor becomes the cart's selected vendor before routing, whichever branch is then
        // taken.
        CartManager.setSelectedVendor(vendor)
        val ritualIntegration = vendor.ritualIntegration
        val orderingUrl = vendor.orderingUrl
        // A vendor with both a Ritual integration and an ordering URL is routed to Ritual; the
        // menu is opened only when neither exists and the menu is non-empty.
        when {
            ritualIntegration != null -> view?.presentRitualVendor(vendor.details?.name.orEmpty(), ritualIntegration)
            !orderingUrl.isNullOrEmpty() -> view?.presentBrowser(orderingUrl, vendor.inAppBrowser, vendor.details?.name)
            vendor.menu.isNullOrEmpty() -> view?.presentMessage(R.string.ordering_vendor_no_menu)
            else -> view?.presentVendor(vendor)
        }
    }

    private fun statusText(vendor: Vendor): String? {
        // A vendor marked "0" is shown as closed before its hours are checked.
        if (vendor.details?.isAvailable == "0") return resourceWrapper.getString(R.string.ordering_currently_closed)
        // Today's name is lowercased to the map's key format; for example, MONDAY becomes
        // "monday". A day missing from the hours shows no status.
        val today = LocalDate.now().dayOfWeek.toString().lowercase(Locale.ROOT)
        val hours = vendor.details?.openingHours?.get(today) ?: return null
        val time = if (hours.isOpenAllDay()) resourceWrapper.getString(R.string.open_twenty_four_hours)
        else hours.formatHours(appConfig.dateFormats)
        return resourceWrapper.getString(R.string.ordering_open_today, time)
    }
}
