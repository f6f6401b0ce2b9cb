/*
 * Shows a vendor's details in a bottom sheet. newInstance stores the vendor in the fragment
 * arguments, onCreate reads it back and creates the presenter, and onViewCreated draws it into the
 * view binding. The weekly availability list is built by VendorDetailsPresenter, which calls
 * presentVendorAvailabilities on this sheet, so the presenter must exist before onViewCreated asks
 * it to build. One line joins the category with the payment type. Tapping an external link reports
 * it through ExternalLinkHandler and closes the sheet. The binding lives only between onCreateView
 * and onDestroyView.
 */
package com.dalteza.fusionapplication.feature.ordering.vendordetails

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.dalteza.fusionapplication.utility.StringUtils
import extensions.bindText
import extensions.ViewUtils
import com.dalteza.fusionapplication.customview.CustomBottomSheet
import com.dalteza.fusionapplication.data.model.ExternalLinksFieldsModel
import com.dalteza.fusionapplication.data.model.response.ordering.Vendor
import com.dalteza.fusionapplication.utility.ExternalLinkHandler
import com.dalteza.fusionapplication.utility.analytics.model.EventCategory
import com.dalteza.fusionapplication.utility.analytics.model.EventParameter
import mappers.PaymentTypeMapper
import models.VendorAvailability
import app.ui.binding.VendorDetailsBinding

class VendorDetailsBottomSheet : CustomBottomSheet(), VendorDetailsPresenter.VendorDetailsView {

    companion object {
        private const val VENDOR_KEY = "vendor_key"

        /**
         * Stores the vendor as a serializable argument, so it stays with the fragment if it is
         * recreated; onCreate reads it back under the same key.
         */
        fun newInstance(vendor: Vendor): VendorDetailsBottomSheet {
            return VendorDetailsBottomSheet().apply {
                arguments = bundleOf(VENDOR_KEY to vendor)
            }
        }
    }

    private lateinit var presenter: VendorDetailsPresenter
    private var vendor: Vendor? = null
    /**
     * Null outside the view lifecycle, so every use goes through safe calls and does nothing once
     * the view is gone.
     */
    private var binding: VendorDetailsBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = VendorDetailsPresenter(
            this,
            resourceWrapper,
            cbreConfig.appConfig.dateFormats
        )
        vendor = arguments?.getSerializable(VENDOR_KEY) as Vendor?
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = VendorDetailsBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = this.binding
        binding?.closeButton?.setOnClickListener { dismiss() }

        val vendorDetails = this.vendor?.details
        // Without vendor details only the close button is wired and every text stays as laid out.
        vendorDetails ?: return

        // The presenter answers at once through presentVendorAvailabilities, which fills the list
        // through the binding set up in onCreateView.
        this.presenter.buildAvailabilities(vendorDetails)
        binding?.nameText?.bindText(vendorDetails.name)
        binding?.locationText?.bindText(vendorDetails.location)
        binding?.descriptionText?.bindText(vendorDetails.description)
        binding?.addressText?.bindText(vendorDetails.location)

        // Availability arrives as a string, and only exactly "1" counts as available.
        val isAvailable = "1" == vendorDetails.isAvailable
        var categoryText: String? = vendorDetails.category
        val paymentType = PaymentTypeMapper.getPaymentType(vendorDetails, resourceWrapper)

        // The payment type is only shown while the vendor is available
        when {
            // For category "Cafe" and payment type "Card" while available, the line reads "Cafe |
            // Card". With no category it reads just "Card". If the payment type is missing or the
            // vendor is unavailable, "Cafe" stays alone, and with no category in those cases the
            // line is empty.
            StringUtils.isNotEmpty(categoryText) && StringUtils.isNotEmpty(paymentType) && isAvailable -> categoryText =
                "$categoryText | $paymentType"
            StringUtils.isNotEmpty(categoryText) && (!StringUtils.isNotEmpty(paymentType) || !isAvailable) -> { /* leave the categoryText alone */
            }
            !StringUtils.isNotEmpty(categoryText) && StringUtils.isNotEmpty(paymentType) && isAvailable -> categoryText =
                paymentType
            else -> categoryText = ""
        }

        binding?.categoryText?.bindText(categoryText)

        // Each tap goes to onExternalLinkPress, which reports the link and then dismisses the
        // sheet.
        this.binding?.externalLinksView?.setExternalLinks(this.vendor?.externalLinks) { link ->
            this.onExternalLinkPress(link)
        }
    }

    private fun onExternalLinkPress(model: ExternalLinksFieldsModel) {
        // Does nothing if no vendor was passed. Otherwise the handler gets the vendor's name and
        // ID with the food and beverage category keys, and the sheet closes afterwards.
        val vendor = this.vendor ?: return

        ExternalLinkHandler.onLinkClicked(
            context,
            model,
            EventParameter.VENDOR_NAME.key,
            vendor.details?.name,
            EventParameter.VENDOR.key,
            EventCategory.FOOD_AND_BEV.key,
            vendor.details?.vendorID,
            null
        )

        dismiss()
    }

    /**
     * Receives one row per weekday from the presenter and hands them to the availability list.
     */
    override fun presentVendorAvailabilities(vendorAvailabilities: List<VendorAvailability>) {
        ViewUtils.setItems(binding?.availabilitiesList, vendorAvailabilities)
    }

}
