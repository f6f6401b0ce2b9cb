/*
 * Shows the confirmation after an event session is cancelled. The text is built from the event
 * name and session time passed to newInstance. Two buttons send the user to the My Events or All
 * Events tab through EventTabNavigator. The title is set on the inherited cbreToolbar, and the
 * fragment does not register for activity events.
 */
package com.dalteza.fusionapplication.feature.events.bookings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.feature.events.utils.EventTab
import com.dalteza.hosty.R
import databinding.FragmentEventCancelBinding
import navigation.EventTabNavigator

class EventCancelFragment : CbreFragment() {

    companion object {
        fun newInstance(
            eventName: String,
            sessionTime: String
        ): EventCancelFragment {
            val fragment = EventCancelFragment()
            // These keys must match the ones read in onViewCreated.
            fragment.arguments = bundleOf(
                "eventName" to eventName,
                "sessionTime" to sessionTime
            )
            return fragment
        }
    }

    /**
     * This is nulled in onDestroyView, and all accesses go through ?. so they do nothing once the
     * view is gone.
     */
    private var binding: FragmentEventCancelBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentEventCancelBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        cbreToolbar.setTitle(getStringFromResourceWrapper(R.string.event_booking))
        val eventName = arguments?.getString("eventName")
        val sessionTime = arguments?.getString("sessionTime")
        // The name and time fill the placeholders of event_cancel_detail_text in that order.
        binding?.tvCancelDetail?.text = getStringFromResourceWrapper(R.string.event_cancel_detail_text, eventName, sessionTime)
        // Both buttons pass this fragment as the navigation source; they differ only in the target
        // tab.
        binding?.btnMyEvents?.setOnClickListener {
            EventTabNavigator.navigateToEventTab(
                EventTab.MY_EVENTS,
                requireActivity(),
                this
            )
        }
        binding?.btnAllEvents?.setOnClickListener {
            EventTabNavigator.navigateToEventTab(
                EventTab.ALL_EVENTS,
                requireActivity(),
                this
            )
        }
    }
}
