/*
 * Shows a building's ordering vendors in a list driven by VendorsPresenter, which this fragment
 * builds in onCreate and which reports back through the VendorsPresenter.View methods below. The
 * presenter is attached in onViewCreated and onResume and detached in onPause, so its callbacks
 * reach the fragment only between those points. onResume asks for the vendors of the configured
 * building and the category argument whenever the list is still empty. The presenter answers with
 * presentVendorList or presentEmptyState, and its other callbacks open the vendor menu, a Ritual
 * sign-in activity or a browser. An optional vendor id argument selects that vendor once, on the
 * first list that contains it.
 */
package com.dalteza.fusionapplication.feature.ordering.vendors

import bundle.BundleBuilder
import com.dalteza.fusionapplication.utility.StringUtils
import extensions.ViewUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.customview.ItemSpacingDecoration
import com.dalteza.fusionapplication.data.model.response.ordering.RitualIntegration
import com.dalteza.fusionapplication.data.model.response.ordering.Vendor
import com.dalteza.fusionapplication.data.model.response.ordering.VendorDetail
import com.dalteza.fusionapplication.data.repository.OrderRepository
import com.dalteza.fusionapplication.feature.auth.AuthManager
import com.dalteza.fusionapplication.feature.ordering.vendordetails.RitualAuthActivity
import com.dalteza.fusionapplication.feature.ordering.vendormenu.VendorMenuFragment
import com.dalteza.fusionapplication.utility.BrowserUtils
import com.dalteza.fusionapplication.utility.UiUtils
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker
import com.dalteza.fusionapplication.utility.analytics.model.EventCategory
import com.dalteza.fusionapplication.utility.analytics.model.EventName
import com.dalteza.fusionapplication.utility.analytics.model.EventParameter
import com.dalteza.fusionapplication.utility.analytics.model.ScreenName
import com.dalteza.hosty.R
import cart.CartManager
import com.dalteza.fusionapplication.common.AppConfig
import timber.log.Timber
import app.ui.binding.FragmentVendorsBinding

class VendorsFragment : CbreFragment(), VendorsPresenter.View {

    /**
     * Built in onCreate and outlives the view, so it is detached in onPause rather than dropped.
     */
    private var vendorsPresenter: VendorsPresenter? = null
    /**
     * Valid between onCreateView and onDestroyView and null otherwise, so every view access uses
     * safe calls and does nothing once the view is gone.
     */
    private var binding: FragmentVendorsBinding? = null
    /**
     * Vendor to preselect; set to "" after the first vendor list is shown, so it is applied at
     * most once.
     */
    private var vendorId: String? = null
    private var category: String? = null
    /**
     * The same Bundle object as the fragment's arguments, not a copy; presentVendor adds the
     * vendor name to it and hands it to the menu screen.
     */
    private var bundle: Bundle? = null
    /**
     * Rebuilt from the presenter's vendorLists on every presentVendorList call.
     */
    private var vendorDetailList: MutableList<VendorDetail> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bundle = arguments
        arguments?.let {
            vendorId = it.getString("VendorId")
            category = it.getString("Category")
            // Removing the id from the stored arguments means that any later read of them, and the
            // bundle passed on to the vendor menu, no longer carry it, while the category stays.
            it.remove("VendorId")
        }
        val orderRepository = OrderRepository()
        val vendorsComponent = VendorsComponent(orderRepository)
        val presenter = VendorsPresenter(
            vendorsComponent,
            vendorId,
            resourceWrapper,
            AppConfig.getInstance()
        )
        vendorsPresenter = presenter
        // The component receives the presenter only after construction, so both are wired before
        // any view callback runs.
        vendorsComponent.inject(presenter)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentVendorsBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroy() {
        // Clears the cart's selected vendor when this screen goes away, matching the reset in
        // onResume.
        CartManager.setSelectedVendor(null)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onPause() {
        super.onPause()
        vendorsPresenter?.attachView(null)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.trackScreen(activity, ScreenName.F_B_MENU_VENDOR_LIST.key, EventCategory.FOOD_AND_BEV.key, null)
        // Coming back to this list drops any vendor chosen on a later screen.
        CartManager.setSelectedVendor(null)
        vendorsPresenter?.attachView(this)
        // Loads only when nothing is shown yet, meaning there is no adapter or it has zero items,
        // so a filled list survives pause and resume without a reload.
        if (binding?.recyclerView?.adapter == null || (binding?.recyclerView?.adapter?.itemCount == 0)) {
            UiUtils.runWithContext(activity) {
                vendorsPresenter?.loadVendors(cbreConfig.buildingData.buildingID, category)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attaching here as well as in onResume lets presenter callbacks arrive before the first
        // onResume.
        vendorsPresenter?.attachView(this)
        binding?.recyclerView?.addItemDecoration(ItemSpacingDecoration())
    }

    override fun presentBrowser(url: String, inAppBrowser: Boolean, title: String?) {
        BrowserUtils.openBrowser(inAppBrowser, requireContext(), UiUtils.toBrowserUrl(url), title) { e -> Timber.e(e) }
    }

    override fun presentEmptyState() {
        // The empty state is given no click handler, so it offers no action.
        binding?.emptyState?.setState(
            ContextCompat.getDrawable(requireContext(), R.drawable.ic_ordering_empty_state),
            getStringFromResourceWrapper(R.string.ordering_no_vendors_title),
            getStringFromResourceWrapper(R.string.ordering_no_vendors_subtitle),
            null,
            hasShadow = false,
            onClick = null
        )
        binding?.recyclerView?.visibility = View.GONE
        binding?.emptyState?.visibility = View.VISIBLE
    }

    override fun presentEventTrack(vendor: Vendor) {
        val vendorDetail = vendor.details
        // Nothing is tracked when the vendor has no details.
        vendorDetail?.let {
            configureEventTrack(vendorDetail.vendorID, vendorDetail.name)
        }
    }

    override fun presentMessage(messageId: Int) {
        UiUtils.showToast(
            context, getStringFromResourceWrapper(messageId)
        )
    }

    /**
     * A missing token is passed as an empty string.
     */
    override fun presentRitualVendor(vendorName: String, ritualIntegration: RitualIntegration) {
        RitualAuthActivity.start(
            this,
            AuthManager.ProviderProfile(
                name = vendorName,
                clientId = ritualIntegration.clientId,
                authUrl = ritualIntegration.authUrl,
                redirectUrl = ritualIntegration.redirectUrl
            ),
            ritualIntegration.token().orEmpty(),
            8001
        )
    }

    override fun presentVendor(vendor: Vendor) {
        // Writes into the arguments bundle itself, so the vendor name also stays in this
        // fragment's arguments; no menu opens when the fragment had no arguments.
        bundle?.putString("VendorName", vendor.details?.name)
        bundle?.let {
            VendorMenuFragment.newInstance(it).display(this.requireActivity())
        }
    }

    override fun presentVendorList(vendorAdapterItems: MutableList<VendorAdapterItem>) {
        // Example: with vendorId "42" and a list lacking vendor 42, the id is cleared and nothing
        // is selected. With vendor 42 present, the list is shown first and then selectVendor("42")
        // runs. The id is cleared either way, so a later list never reselects. A null presenter
        // makes this check false, leaving the id in place.
        if (StringUtils.isNotEmpty(vendorId) && vendorsPresenter?.containsVendor(vendorId ?: "") == false) {
            vendorId = ""
        }
        binding?.recyclerView?.let { ViewUtils.setItems(it, vendorAdapterItems) }
        // Showing the list hides any empty state left from an earlier empty result.
        binding?.recyclerView?.visibility = View.VISIBLE
        binding?.emptyState?.visibility = View.GONE
        if (StringUtils.isNotEmpty(vendorId)) vendorId?.let { vendorsPresenter?.selectVendor(it) }
        vendorId = ""
        // Falls back to an empty list when the presenter or its vendorLists is null.
        vendorDetailList = vendorsPresenter?.vendorLists?.map { it.vendorDetails }?.toMutableList() ?: mutableListOf()
    }

    override fun showLoading() {
        binding?.loading?.loadingView?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        binding?.loading?.loadingView?.visibility = View.GONE
    }

    /**
     * The vendor id is passed both on its own and inside the parameter bundle.
     */
    private fun configureEventTrack(vendorId: String?, vendorName: String?) {
        AnalyticsTracker.trackEvent(
            requireContext(),
            EventName.FOOD_AND_BEV_VENDOR_TAPPED.key,
            EventCategory.FOOD_AND_BEV.key,
            vendorId,
            BundleBuilder.build(
                EventParameter.VENDOR_ID.key to vendorId,
                EventParameter.VENDOR_NAME.key to vendorName
            )
        )
    }

    companion object {
        /**
         * Either value may be null; the keys match those read back in onCreate.
         */
        fun newInstance(
            vendorId: String?,
            category: String?
        ): VendorsFragment {
            val fragment = VendorsFragment()
            val bundle = BundleBuilder.build(
                "VendorId" to vendorId,
                "Category" to category
            )
            fragment.arguments = bundle
            return fragment
        }
    }
}
