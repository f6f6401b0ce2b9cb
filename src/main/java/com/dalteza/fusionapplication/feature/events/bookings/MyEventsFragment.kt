/*
 * Shows the user's booked events as a list, using a presenter and interactor built in onCreate and
 * linked so the interactor reports to the presenter, which calls back into this fragment through
 * the MyEventsView methods. The view binding exists only between onCreateView and onDestroyView,
 * so every view update goes through the nullable binding and does nothing once the view is gone.
 * Loading starts in onViewCreated, and a cancel request shows a confirmation dialog whose confirm
 * action asks the presenter to cancel. Cancellation results are pushed to a CancellationObservable
 * held at activity scope, so anything that gets it from the same activity's ViewModelProvider
 * receives them.
 */
package com.dalteza.fusionapplication.feature.events.bookings

import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import extensions.SpannableTextUtils
import extensions.ViewUtils
import databinding.FragmentMyEventsBinding
import com.dalteza.fusionapplication.common.CbreModalDialog
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.customview.ItemSpacingDecoration
import com.dalteza.fusionapplication.data.model.response.events.EventCancellationResponse
import com.dalteza.fusionapplication.data.repository.EventsRepository
import com.dalteza.fusionapplication.feature.events.details.EventDetailsFragment
import com.dalteza.fusionapplication.feature.events.utils.CancellationObservable
import com.dalteza.fusionapplication.utility.UiUtils
import com.dalteza.hosty.R
import myevents.MyEventsInteractor
import myevents.MyEventsPresenter
import eventitems.MyEventItem

/**
 * MyEventsFragment will display the list of t
 * he events that are booked by the users
 *
 */
class MyEventsFragment : CbreFragment(), MyEventsPresenter.MyEventsView {
    private lateinit var interactor: MyEventsInteractor
    private lateinit var presenter: MyEventsPresenter
    private val eventsRepository by lazy { EventsRepository() }
    private var myEventsAdapterItem: List<MyEventItem>? = null
    /**
     * Assigned in onCreate only when an activity is attached; reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var cancellationObservable: CancellationObservable

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null whenever the fragment has no
     * view.
     */
    private var binding: FragmentMyEventsBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        interactor = MyEventsInteractor(eventsRepository)
        // The presenter must exist before attachPresenter runs, because the interactor keeps it as
        // the target for its results.
        presenter = MyEventsPresenter(this, interactor, cbreConfig.buildingData)
        interactor.attachPresenter(presenter)
        activity?.let {
            // Scoping the observable to the activity rather than the fragment means every fragment
            // in that activity gets the same instance.
            cancellationObservable = ViewModelProvider(it)[CancellationObservable::class.java]
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentMyEventsBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // onViewCreated runs after onCreateView, so the binding is set here, and each new view
        // gets its own RecyclerView, so the decoration is not added twice.
        setItemDecoration()
        UiUtils.runWithContext(context) {
            presenter.loadMyEvents()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the fragment from holding destroyed views; later presenter
        // callbacks then skip their updates through the safe calls.
        binding = null
    }

    override fun presentMyBookingsList(myEvents: List<MyEventItem>) {
        // A missing view covers results that arrive after onDestroyView; in that case and for an
        // empty list the empty state is shown, and the stored list and adapter are left as they
        // were.
        if (view == null || myEvents.isEmpty()) {
            binding?.eventsList?.visibility = View.GONE
            binding?.emptyState?.visibility = View.VISIBLE
            return
        }
        myEventsAdapterItem = myEvents
        ViewUtils.setItems(binding?.eventsList, myEvents)
        binding?.emptyState?.visibility = View.GONE
    }

    /*
     * This method is for setting the itemdecoration for recycler view item
     */
    private fun setItemDecoration() {
        binding?.eventsList?.addItemDecoration(ItemSpacingDecoration())
    }

    override fun presentMyBookingDetail(
        eventId: String?,
        bookingId: String?,
        sessionId: String?,
        isCancelled: Boolean?,
    ) {
        // Nothing opens when eventId is null; the other ids and the cancelled flag are passed on
        // as they are, even when null.
        eventId?.let {
            EventDetailsFragment
                .newBookingInstance(
                    eventId = eventId,
                    bookingId = bookingId,
                    sessionId = sessionId,
                    isCancelled = isCancelled,
                    fromMyBookings = true,
                ).display(activity)
        }
    }

    override fun showCancellationDialog(
        eventTitle: String?,
        bookingId: String?,
        eventId: String?,
        sessionTime: String?,
    ) {
        // The body text stays empty when the title or the session time is missing; otherwise it is
        // the subtitle followed by event_title_plus_time, which is formatted with the title and
        // then the time.
        val infoString =
            if (eventTitle.isNullOrEmpty() || sessionTime.isNullOrEmpty()) {
                SpannableString("")
            } else {
                val cancelTextBuilder =
                    SpannableTextUtils.concat(
                        SpannableString(getStringFromResourceWrapper(R.string.event_cancel_alert_subtitle)),
                        getStringFromResourceWrapper(
                            R.string.event_title_plus_time,
                            eventTitle,
                            sessionTime,
                        ),
                    )
                SpannableTextUtils.concat(SpannableString(""), cancelTextBuilder)
            }

        val dialog =
            CbreModalDialog.newInstance(
                getStringFromResourceWrapper(R.string.event_cancel_alert_title),
                infoString,
                icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_event_cancel_alert),
                getStringFromResourceWrapper(R.string.cancel_booking),
                getStringFromResourceWrapper(R.string.event_cancel_alert_keep),
                true,
                object : CbreModalDialog.ModalDialogListener {
                    // Only onConfirm is overridden, so choosing the keep option starts no request;
                    // confirming passes the booking id, event id and session time captured when
                    // the dialog was built.
                    override fun onConfirm() {
                        UiUtils.runWithContext(context) {
                            presenter.cancelBooking(bookingId, eventId, sessionTime)
                        }
                    }
                },
            )
        dialog.show(parentFragmentManager, dialog.tag)
    }

    override fun displayEventCancelDetailScreen(
        eventName: String?,
        sessionTime: String?,
    ) {
        activity?.let {
            // Opening the cancel screen needs the event name and session time, and also needs an
            // attached activity.
            if (eventName != null && sessionTime != null) {
                EventCancelFragment
                    .newInstance(eventName, sessionTime)
                    .display(it)
            }
        }
    }

    /**
     * Notify the cancellation status to the observers of the shared observable
     *
     * @param response response after the event cancellation
     */
    override fun notifyCancellationCompleted(response: EventCancellationResponse?) {
        // Forwards the response, which may be null, to the activity-scoped observable.
        cancellationObservable.notifyCompleted(response)
    }

    override fun showLoading() {
        binding?.loadingLayout?.loadingContainer?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        binding?.loadingLayout?.loadingContainer?.visibility = View.GONE
    }

    override fun showErrorToast(message: String?) = UiUtils.showToast(context, message)

    companion object {
        fun newInstance() = MyEventsFragment()
    }
}
