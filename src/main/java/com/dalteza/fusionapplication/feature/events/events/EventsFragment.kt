/*
 * Shows the list of events for one tab. onCreate reads the event id and category from the
 * arguments, builds a presenter and wires it to its interactor, registers with a parent
 * EventMainFragment for category picks, and subscribes to a cancellation LiveData shared across
 * the activity. Once the view exists, onViewCreated either opens the details screen for the given
 * event id one time, or asks the presenter to fetch events for the category. The presenter answers
 * through the EventsView callbacks, and the last list it delivers is kept so that a cancellation
 * can update its sessions and show it again.
 */
package com.dalteza.fusionapplication.feature.events.events

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.common.consts.AppConsts
import com.dalteza.fusionapplication.customview.ItemSpacingDecoration
import com.dalteza.fusionapplication.data.repository.EventsRepository
import com.dalteza.fusionapplication.feature.events.details.EventDetailsFragment
import com.dalteza.fusionapplication.feature.events.main.EventMainFragment
import com.dalteza.fusionapplication.feature.events.utils.CancellationObservable
import com.dalteza.fusionapplication.utility.UiUtils
import app.ui.binding.EventsFragmentBinding
import presentation.EventsInteractor
import presentation.EventsPresenter
import extensions.ViewUtils
import viewmodel.EventViewModel

class EventsFragment : CbreFragment(), EventsPresenter.EventsView, EventMainFragment.EventCategorySelectedListener {

    private var binding: EventsFragmentBinding? = null
    private var bundle: Bundle? = null
    /**
     * Taken from the arguments and set to null the first time it is used in onViewCreated. While
     * it is still set, the cancellation observer shows only the event with this id.
     */
    private var eventId: String? = null
    /**
     * Assigned in onCreate through the activity's ViewModelProvider, so every fragment of the same
     * activity gets the same instance. observeOnCancellation reads it, so it must be assigned
     * before that call.
     */
    private lateinit var cancellationObservable: CancellationObservable
    /**
     * Holds the last list passed to presentEventList. It starts empty, so a cancellation that
     * arrives before any fetch shows nothing.
     */
    private var eventList: List<EventViewModel> = ArrayList()
    private var eventsPresenter: EventsPresenter? = null
    private var category: String? = null


    private fun observeOnCancellation() {
        // Clears the adapter items, then updates the stored view models in place. Example: for
        // eventID "E1" and sessionId "S2", only session S2 of event E1 is set to not booked with a
        // count of "0". The list is then set again, either in full or filtered by eventId.
        cancellationObservable.cancellationLiveData.observe(this) { cancellationResponse ->
            binding?.let { ViewUtils.setItems(it.eventsRecyclerView, emptyList()) }
            eventList.forEach({
                if (it.eventId == cancellationResponse?.eventID) {
                    it.sessions?.forEach { session ->
                        if (session.sessionId == cancellationResponse.sessionId) {
                            session.booked = false
                            session.bookedCount = "0"
                        }
                    }
                }
            })

            if (!eventId.isNullOrEmpty()) {
                binding?.let {
                    val filteredList = eventList.filter { event -> event.eventId == eventId }
                    ViewUtils.setItems(it.eventsRecyclerView, filteredList)
                }
            } else {
                binding?.let { ViewUtils.setItems(it.eventsRecyclerView, eventList) }
            }
        }
    }

    override fun clearDataInView() {
        binding?.eventsRecyclerView?.setAdapter(null)
    }

    override fun hideLoading() {
        binding?.eventsProgressBar?.appProgressBar?.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bundle = arguments
        bundle?.let {
            eventId = it.getString("EventId")
            category = it.getString(AppConsts.BUNDLE_ARGUMENT_KEYS.CATEGORY_KEY.key)
            // Removes the id from the arguments, which Android keeps when it recreates the
            // fragment, so a recreated fragment does not open the details screen again.
            it.remove("EventId")
        }
        val eventsInteractor = EventsInteractor(EventsRepository())
        val presenter = EventsPresenter(
            eventsView = this,
            eventsInteractor = eventsInteractor,
            buildingDataModel = cbreConfig.getBuildingData(),
            resourceWrapper = resourceWrapper
        )
        eventsPresenter = presenter
        eventsInteractor.setPresenter(presenter)
        // Set listener to the parent fragment
        parentFragment?.let {
            if (it is EventMainFragment) {
                it.setEventCategorySelectedListener(this)
            }
        }
        // Scoped to the activity, not the fragment, so cancellations sent from other screens of
        // the same activity reach this observer.
        activity?.let { context ->
            cancellationObservable = ViewModelProvider(context)[CancellationObservable::class.java]
        }
        observeOnCancellation()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = EventsFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onEventCategorySelected(categoryId: String?) {
        eventsPresenter?.onCategorySelected(categoryId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.eventsRecyclerView?.addItemDecoration(ItemSpacingDecoration())
        // if event id not null then first go to details
        eventId?.let {
            eventId = null
            // Posting waits until the view has been attached before the details screen opens on
            // top.
            view.post {
                EventDetailsFragment.newInstance(it).display(requireActivity())
            }
        } ?: run {
            UiUtils.runWithContext(context) {
                eventsPresenter?.fetchEvents(category, null)
            }
        }
    }

    override fun presentEventDetails(eventId: String?) {
        eventId?.let {
            EventDetailsFragment.newInstance(it).display(requireActivity())
        }
    }

    override fun presentEventList(eventViewModels: List<EventViewModel>) {
        // The presenter may answer after the view has been destroyed. In that case the list is
        // dropped and eventList is not updated.
        if (view == null) return
        eventList = eventViewModels
        binding?.let { ViewUtils.setItems(it.eventsRecyclerView, eventViewModels) }
    }

    override fun showLoading() {
        binding?.eventsProgressBar?.appProgressBar?.visibility = View.VISIBLE
    }

    companion object {

        /** The keys must match those read in onCreate. */
        fun newInstance(eventId: String?, category: String?) = EventsFragment().apply {
            // bundleOf stores a null eventId as null, which onCreate reads back as null, so a
            // normal fetch follows.
            arguments = bundleOf(
                Pair("EventId", eventId),
                Pair(AppConsts.BUNDLE_ARGUMENT_KEYS.CATEGORY_KEY.key, category)
            )
        }
    }
}
