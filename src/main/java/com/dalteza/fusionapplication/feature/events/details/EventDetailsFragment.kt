/*
 * Shows one event's details and drives booking or cancelling a session from a single footer
 * button. onCreate links an EventDetailInteractor and an EventDetailPresenter to each other, and
 * onViewCreated passes the event id and optional booking arguments to loadEvent. The presenter
 * then calls back into the EventDetailView methods here to fill the list, set the footer state and
 * open follow-up screens. The footer's tag string, set in updateFooterButton, decides what a tap
 * does in handleFooterButtonClicking. currentEvent and sessionPosition are stored from those
 * callbacks and read later to build the booking payload and to open registration or checkout.
 */
package com.dalteza.fusionapplication.feature.events.details

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import extensions.BluetoothSettingsLauncher
import extensions.SpannableTextUtils
import extensions.ViewUtils
import databinding.EventDetailsBinding
import bundle.BundleBuilder
import com.dalteza.fusionapplication.common.CbreModalDialog
import com.dalteza.fusionapplication.common.MainActivity
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.common.base.ContextWrapper
import com.dalteza.fusionapplication.customview.ButtonStyle
import com.dalteza.fusionapplication.data.model.response.events.EventDetails
import com.dalteza.fusionapplication.data.model.response.events.EventSession
import com.dalteza.fusionapplication.data.repository.AdHocOrderRepository
import com.dalteza.fusionapplication.data.repository.EventsRepository
import com.dalteza.fusionapplication.feature.concierge.request.AdHocOrderCostItem
import com.dalteza.fusionapplication.feature.events.ModelEventList
import com.dalteza.fusionapplication.feature.events.bookings.EventCancelFragment
import com.dalteza.fusionapplication.feature.events.checkout.EventcheckoutFragment
import com.dalteza.fusionapplication.feature.events.registration.EventRegistrationFragment
import com.dalteza.fusionapplication.utility.AppUtils
import com.dalteza.fusionapplication.utility.UiUtils
import com.dalteza.hosty.R
import event.detail.EventDetailInteractor
import event.detail.EventDetailPresenter
import adapter.BindingItem

class EventDetailsFragment : CbreFragment(), EventDetailPresenter.EventDetailView {

    /**
     * Non-null only between onCreateView and onDestroyView, so every callback reaches the views
     * through safe calls and does no UI work once the view is gone.
     */
    private var binding: EventDetailsBinding? = null
    private var presenter: EventDetailPresenter? = null
    /**
     * Stays -1 until handleFooterButtonClicking stores the session index it is given;
     * getPayloadDataForBooking and presentCheckoutScreen both read it.
     */
    private var sessionPosition = -1
    /**
     * Set by presentEventList and null until then, so the registrationFields check in the "book"
     * branch treats a missing event the same as one with no fields.
     */
    private var currentEvent: EventDetails? = null
    /**
     * Holds the location from presentEventList, with null turned into an empty string.
     */
    private var eventLocation = ""

    companion object {
        /**
         * Stores only EventId, so the booking lookups in onViewCreated find no values for the
         * other keys.
         */
        fun newInstance(eventId: String?): EventDetailsFragment {
            val fragment = EventDetailsFragment()
            fragment.arguments = BundleBuilder.build(
                "EventId" to eventId
            )
            return fragment
        }

        /**
         * Used when the screen opens for an existing booking; the keys written here must match the
         * ones read in onViewCreated.
         */
        fun newBookingInstance(
            eventId: String?,
            bookingId: String?,
            sessionId: String?,
            isCancelled: Boolean?,
            fromMyBookings: Boolean = false
        ): EventDetailsFragment {
            val fragment = EventDetailsFragment()
            fragment.arguments = BundleBuilder.build(
                "EventId" to eventId,
                "BookingId" to bookingId,
                "SessionId" to sessionId,
                "IsCancelled" to isCancelled,
                "FromMyBookings" to fromMyBookings
            )
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter is built around the interactor and then handed back through
        // attachPresenter, so each holds the other. Because this happens in onCreate, the pair
        // outlives a recreated view within the same fragment instance.
        val interactor = EventDetailInteractor(
            EventsRepository(),
            AdHocOrderRepository()
        )
        val presenter = EventDetailPresenter(
            this,
            interactor,
            resourceWrapper,
            ContextWrapper.getInstance(),
            cbreConfig.theme
        )
        this.presenter = presenter
        interactor.attachPresenter(presenter)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates without attaching to the container, because the fragment manager adds the
        // returned root itself.
        binding = EventDetailsBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.toolbar?.setTitle(getStringFromResourceWrapper(R.string.event_details_title))
        val eventId = arguments?.getString("EventId")
        val bookingId = arguments?.getString("BookingId")
        val sessionId = arguments?.getString("SessionId")

        // Bundle.getBoolean returns false for a missing key, so this is null only when the
        // fragment has no arguments at all.
        val isCancelled = arguments?.getBoolean("IsCancelled")
        val fromMyBookings = arguments?.getBoolean("FromMyBookings") ?: false

        // With no event id the screen only shows a toast and loads nothing, but the footer
        // listener is still attached below.
        if (eventId.isNullOrEmpty()) {
            showErrorMsg()
        } else {
            UiUtils.runWithContext(context,
                runnable = {
                    presenter?.loadEvent(eventId, bookingId, sessionId, isCancelled, fromMyBookings)
                }
            )
        }

        // The presenter decides what a tap means and answers through handleFooterButtonClicking
        // with the session index, list, time and title.
        binding?.footerButton?.setOnClickListener {
            presenter?.onFooterButtonClick()
        }

        (activity as? MainActivity)?.setBottomNavigationVisibility(View.GONE)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view binding so later presenter callbacks skip their UI work instead of
        // touching a destroyed view.
        binding = null
    }

    override fun displayEventCancelDetailScreen(eventName: String?, sessionTime: String?) {
        // The cancel screen needs both the event name and the session time. If either is null,
        // nothing is shown.
        val fragment = eventName?.let { name ->
            sessionTime?.let { time ->
                EventCancelFragment.newInstance(
                    name,
                    time
                )
            }
        }
        // Shown on the host activity, not inside this fragment's view.
        fragment?.let { it.display(this.requireActivity()) }
    }

    override fun handleFooterButtonClicking(
        sessionPosition: Int,
        list: ArrayList<ModelEventList>?,
        sessionTime: String?,
        eventTitle: String?
    ) {
        // Stored before branching so that the registration and checkout screens opened later
        // receive the same session index.
        this.sessionPosition = sessionPosition
        // The footer button's tag holds the action it currently performs.
        when (binding?.footerButton?.tag?.toString()) {
            "book" -> list?.let {
                when {
                    // With no registration fields, the form is skipped and the ad hoc order cost
                    // is requested straight away for this session's payload.
                    currentEvent?.registrationFields.isNullOrEmpty() -> {
                        UiUtils.runWithContext(context,
                            runnable = {
                                presenter?.requestAdHocOrderCost(getPayloadDataForBooking(sessionPosition))
                            })
                    }
                    else -> {
                        // Otherwise the registration form takes over with the session index and
                        // the whole event.
                        EventRegistrationFragment.newInstance(
                            sessionPosition,
                            currentEvent
                        ).display(this.requireActivity())
                    }
                }
            }
            "cancel" -> {
                // Starts empty, so when the title or the time is missing the dialog still opens,
                // just with no message.
                var concatMessage = SpannableString("")
                if (!eventTitle.isNullOrEmpty() && !sessionTime.isNullOrEmpty()) {
                    val subTitle =
                        SpannableString(getStringFromResourceWrapper(R.string.event_cancel_alert_subtitle))
                    val text = getStringFromResourceWrapper(
                        R.string.event_title_plus_time,
                        eventTitle, sessionTime
                    )
                    // Produces the alert subtitle followed by the formatted title-and-time string.
                    concatMessage = SpannableTextUtils.concat(
                        concatMessage,
                        SpannableTextUtils.concat(subTitle, text)
                    )
                }

                context?.let {
                    val alertDialog = CbreModalDialog.newInstance(
                        title = getStringFromResourceWrapper(R.string.event_cancel_alert_title),
                        message = concatMessage,
                        icon = ContextCompat.getDrawable(it, R.drawable.ic_event_cancel_alert),
                        buttonTitle = getStringFromResourceWrapper(R.string.cancel_booking),
                        secButtonTitle = getStringFromResourceWrapper(R.string.event_cancel_alert_keep),
                        false,
                        listener = object : CbreModalDialog.ModalDialogListener {
                            // Confirming cancels the booked session through the presenter
                            // (cancelBooking). Dismissing with the secondary button leaves the
                            // booking as it is.
                            override fun onConfirm() {
                                UiUtils.runWithContext(context, runnable = {
                                    presenter?.cancelBooking()
                                })
                            }
                        })
                    // Uses the dialog's own tag as its fragment manager tag.
                    alertDialog.show(parentFragmentManager, alertDialog.tag)
                }
            }
            else -> {}
        }
    }

    /**
     * Every branch changes the button 200 ms later on a posted runnable. The button reference is
     * taken before posting, and if the binding is already null the method returns without posting.
     * Only the BOOKED and bookable branches set a tag; the hiding branches keep whatever tag was
     * there before.
     */
    override fun updateFooterButton(
        cost: String,
        canBook: Boolean,
        sessionStatus: EventSessionStatus,
        session: EventSession?
    ) {
        when (sessionStatus) {
            EventSessionStatus.BOOKED -> {
                val footerButton = binding?.footerButton ?: return
                footerButton.postDelayed({
                    // A null session counts as not cancellable, so the button is hidden yet still
                    // tagged "cancel".
                    val isCancelable = session?.isCancelable == true

                    footerButton.visibility = if(isCancelable) View.VISIBLE else View.GONE
                    footerButton.text = getStringFromResourceWrapper(R.string.cancel_booking)
                    footerButton.buttonView.setStyle(ButtonStyle.DESTRUCTIVE)
                    footerButton.tag = "cancel"
                }, 200)
            }
            EventSessionStatus.CANCELLED, EventSessionStatus.CANCELLING -> {
                val footerButton = binding?.footerButton ?: return
                footerButton.postDelayed({
                    footerButton.visibility = View.GONE
                }, 200)
            }
            EventSessionStatus.SOLD_OUT -> {
                val footerButton = binding?.footerButton ?: return
                footerButton.postDelayed({
                    footerButton.visibility = View.GONE
                }, 200)
            }
            else -> {
                // For example, canBook true with cost "" hides the button, and so does a null
                // session, because isAvailable then defaults to false. Only canBook true, a
                // non-empty cost and an available session show "Book now".
                if (!canBook || cost.isEmpty() || (session?.isAvailable ?: false).not()) {
                    val footerButton = binding?.footerButton ?: return
                    footerButton.postDelayed({
                        footerButton.visibility = View.GONE
                    }, 200)
                } else {
                    val footerButton = binding?.footerButton ?: return
                    footerButton.postDelayed({
                        footerButton.visibility = View.VISIBLE
                        footerButton.text = getStringFromResourceWrapper(R.string.book_now)
                        footerButton.buttonView.setStyle(ButtonStyle.FILLED)
                        footerButton.tag = "book"
                    }, 200)
                }
            }
        }
    }

    override fun presentEventList(
        items: List<BindingItem<*>>,
        eventDetails: EventDetails?,
        location: String?,
        startEndTime: String?
    ) {
        // Renders the items through ViewUtils and caches the event and location for the later
        // footer actions and payload.
        ViewUtils.setItems(
            binding?.eventList,
            items
        )
        currentEvent = (eventDetails)
        this.eventLocation = location.orEmpty()
    }

    override fun showErrorMsg() {
        UiUtils.showToast(
            context, message = getStringFromResourceWrapper(R.string.event_api_error)
        )
    }

    override fun addBookingToCalendar(
        title: String?, eventLocation: String?, eventDescription: String?, startTime: Long, endTime: Long
    ) {
        // Passes the arguments in the order title, description, location, start, end, with the
        // times as Long values exactly as received.
        AppUtils.addEventToCalendar(context, title, eventDescription, eventLocation, startTime, endTime)
    }

    override fun presentMeetingLinkTapped(meetingLink: String?) {
        // A null link is ignored; an empty string is not checked and goes on to be parsed.
        meetingLink ?: return
        val browserIntent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse(meetingLink)
        )
        // The ACTION_VIEW intent for the parsed URI is handed to BluetoothSettingsLauncher.launch
        // along with a required context.
        BluetoothSettingsLauncher.launch(
            browserIntent,
            requireContext()
        )
    }

    /**
     * Combines the current user's name, email and mobile number and the building tenant with the
     * chosen session, looked up by index. For example, sessionPosition 2 gives sessions[2].time
     * and sessions[2].sessionId. capture_fields is left empty because this path only runs when the
     * event has no registration fields.
     */
    private fun getPayloadDataForBooking(sessionPosition: Int): Map<String, Any?> {
        return mapOf(
            "customer_name" to cbreConfig.currentUser().name,
            "customer_email" to cbreConfig.currentUser().emailAddress,
            "customer_company" to cbreConfig.buildingData.tenant,
            "customer_mobile" to cbreConfig.currentUser().mobileNumber,
            "session_time" to currentEvent?.sessions?.get(sessionPosition)?.time,
            "sessionid" to (currentEvent?.sessions?.get(sessionPosition)?.sessionId),
            "eventid" to (currentEvent?.id),
            "capture_fields" to arrayListOf<Any>()
        ).toMutableMap()
    }

    override fun presentCheckoutScreen(
        adHocOrderCostItem: AdHocOrderCostItem,
        payLoadData: Map<String, Any?>
    ) {
        // Checkout receives the stored session index and event together with the cost item and
        // payload passed into this callback.
        EventcheckoutFragment.newInstance(
            sessionPosition,
            currentEvent,
            adHocOrderCostItem,
            payLoadData
        ).display(requireActivity())
    }
}
