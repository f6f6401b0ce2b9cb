/*
 * Turns a vendor's opening hours into seven display rows, one per weekday from Monday to Sunday,
 * and hands the whole list to the view in one call. The view is the bottom sheet that created this
 * presenter. resourceWrapper and dateFormats supply each row's texts and time format.
 */
package com.dalteza.fusionapplication.feature.ordering.vendordetails

import com.dalteza.fusionapplication.common.base.BasePresenter
import com.dalteza.fusionapplication.common.base.ResourceWrapper
import com.dalteza.fusionapplication.data.model.response.DateFormats
import com.dalteza.fusionapplication.data.model.response.ordering.VendorDetail
import com.dalteza.hosty.R
import models.VendorAvailability
import org.threeten.bp.DayOfWeek
import org.threeten.bp.format.TextStyle
import java.util.Locale

class VendorDetailsPresenter(
    private val view: VendorDetailsView,
    private val resourceWrapper: ResourceWrapper,
    private val dateFormats: DateFormats?

) : BasePresenter() {

    interface VendorDetailsView {
        fun presentVendorAvailabilities(vendorAvailabilities: List<VendorAvailability>)
    }

    fun buildAvailabilities(vendorDetail: VendorDetail) {
        // Each weekday's enum name is lowercased to form the key into openingHours, so MONDAY
        // looks up "monday". No entry means closed, an all-day entry shows the 24-hour text, and
        // anything else is formatted with dateFormats, which may be null.
        val vendorAvailabilityList = DayOfWeek.values().map { day ->
            val openingHours = vendorDetail.openingHours[day.toString().toLowerCase(Locale.getDefault())]

            val time = when {
                openingHours == null -> {
                    resourceWrapper.getString(R.string.common_closed)
                }
                openingHours.isOpenAllDay() -> {
                    resourceWrapper.getString(R.string.open_twenty_four_hours)
                }
                else -> {
                    openingHours.formatHours(dateFormats)
                }
            }

            // Day names are spelled out in full in the device locale, for example "Monday" in
            // English.
            VendorAvailability(
                day.getDisplayName(TextStyle.FULL, Locale.getDefault()),
                time
            )
        }
        this.view.presentVendorAvailabilities(vendorAvailabilityList)
    }

}
