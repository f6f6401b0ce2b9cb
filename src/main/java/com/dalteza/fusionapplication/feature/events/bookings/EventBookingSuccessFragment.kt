/*
 * Shows the confirmation after an event booking: an invoice id or booking id, buttons to the My
 * Events and All Events tabs, and a button that adds the booked session to the device calendar.
 * newInstance packs the inputs into the arguments bundle, and onViewCreated reads them back into
 * fields. While started, the fragment registers itself as MainActivity's listener, so onEvent with
 * type 1 leads to All Events. onStop and goToEventTab clear that registration.
 */
package com.dalteza.fusionapplication.feature.events.bookings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.dalteza.fusionapplication.common.BackPressListener
import com.dalteza.fusionapplication.common.MainActivity
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.data.model.response.events.EventDetails
import com.dalteza.fusionapplication.data.model.response.events.EventSession
import com.dalteza.fusionapplication.feature.events.utils.EventTab
import com.dalteza.fusionapplication.utility.AppUtils
import com.dalteza.hosty.R
import databinding.FragmentEventBookingSuccessBinding
import navigation.EventTabNavigator
import com.dalteza.fusionapplication.utility.StringUtils

class EventBookingSuccessFragment: CbreFragment(), BackPressListener {

    companion object {
        /**
         * Any of the four values may be null. bundleOf stores the two model objects in a form that
         * onViewCreated reads back with getSerializable under the same keys.
         */
        fun newInstance(
            bookingId: String?,
            invoiceId: String?,
            eventDetails: EventDetails?,
            eventSession: EventSession?
        ): EventBookingSuccessFragment {
            val fragment = EventBookingSuccessFragment()
            fragment.arguments = bundleOf(
                "BookingId" to bookingId,
                "InvoiceId" to invoiceId,
                "EventDetail" to eventDetails,
                "SessionDetail" to eventSession
            )
            return fragment
        }
    }

    /**
     * This is nulled in onDestroyView so no view is held past the view lifecycle, and every later
     * access through ?. then does nothing.
     */
    private var binding: FragmentEventBookingSuccessBinding? = null

    /**
     * orEmpty in onViewCreated turns a missing id into "", so these never hold null.
     */
    private var bookingId = ""
    private var invoiceId = ""
    private var eventDetails: EventDetails? = null
    private var session: EventSession? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentEventBookingSuccessBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Only type 1 is handled; any other code is ignored.
     */
    override fun onEvent(type: Int) {
        if (type == 1)
            goToEventTab(EventTab.ALL_EVENTS)
    }

    /**
     * The fragment is registered only between onStart and onStop, so the activity forwards events
     * to it only in that window.
     */
    override fun onStart() {
        super.onStart()
        (requireActivity() as MainActivity).listener = this
    }

    override fun onStop() {
        super.onStop()
        (requireActivity() as MainActivity).listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bookingId = arguments?.getString("BookingId").orEmpty()
        invoiceId = arguments?.getString("InvoiceId").orEmpty()
        // as? gives null when the entry is missing or of another type, and then the calendar entry
        // lacks its details.
        eventDetails = arguments?.getSerializable("EventDetail") as? EventDetails
        session = arguments?.getSerializable("SessionDetail") as? EventSession

        binding?.toolbar?.setTitle(getStringFromResourceWrapper(R.string.event_booking))
        binding?.toolbar?.setOnBackClickListener{
            goToEventTab(EventTab.ALL_EVENTS)
        }
        // A non-empty invoice id takes precedence. Otherwise the booking id is shown, and it is ""
        // if none was passed.
        if(invoiceId.isNotEmpty())
            binding?.tvBookingId?.text = getStringFromResourceWrapper(R.string.my_booking_invoice_id, invoiceId)
        else
            binding?.tvBookingId?.text = getStringFromResourceWrapper(R.string.my_booking_id, bookingId)

        binding?.btnMyEvents?.setOnClickListener {
            goToEventTab(EventTab.MY_EVENTS)
        }

        binding?.btnAddToCalendar?.setOnClickListener {
            // Both dates must be present and parse to non-null, or the click does nothing.
            val start =
                session?.startDate
                    ?.let { date -> StringUtils.parseDate(date) }
            val end =
                session?.endDate
                    ?.let { date -> StringUtils.parseDate(date) }
            if (start != null && end != null) {
                // start.time is epoch milliseconds, and both ends are converted with the same
                // session time zone, which may be null.
                val startMillis = start.time.let {
                    AppUtils.convertToTimeZone(
                        it,
                        session?.timeZone
                    )
                }
                val endMillis = end.time.let {
                    AppUtils.convertToTimeZone(
                        it,
                        session?.timeZone
                    )
                }

                // Title, description and address are null when eventDetails was not passed.
                AppUtils.addEventToCalendar(
                    context,
                    eventDetails?.title,
                    eventDetails?.description,
                    eventDetails?.address,
                    startMillis,
                    endMillis
                )
            }
        }

    }

    private fun goToEventTab(tab: EventTab) {
        (requireActivity() as MainActivity).listener = null
        EventTabNavigator.navigateToEventTab(tab, requireActivity(), this)
    }
}
