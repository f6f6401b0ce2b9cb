/*
 * Shows the registration screen for one session of an event and starts its booking. The event and
 * a session index come in through the fragment arguments set by newInstance. The screen fills in
 * the current user's details and a custom-fields form, validates the form and asks the user to
 * confirm. It then builds a booking payload and asks the presenter for the cost. The presenter
 * answers through presentCheckoutScreen, which opens checkout with the same payload. The binding
 * exists only between onCreateView and onDestroyView, and every use goes through binding?, so
 * calls made outside that window do nothing.
 */
package com.dalteza.fusionapplication.feature.events.registration

import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import databinding.FragmentEventRegistrationBinding
import com.dalteza.fusionapplication.common.CbreModalDialog
import com.dalteza.fusionapplication.common.MainActivity
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.data.model.response.events.EventDetails
import com.dalteza.fusionapplication.data.repository.AdHocOrderRepository
import com.dalteza.fusionapplication.feature.concierge.request.AdHocOrderCostItem
import com.dalteza.fusionapplication.feature.events.checkout.EventcheckoutFragment
import com.dalteza.hosty.R
import mapping.CaptureFieldsMapper
import eventregistration.EventRegistrationComponent
import eventregistration.EventRegistrationPresenter
import com.dalteza.fusionapplication.utility.UiUtils

class EventRegistrationFragment : CbreFragment(), EventRegistrationPresenter.View {

    private var currentEvent: EventDetails? = null
    private var isFree = false
    /**
     * An index into event.sessions, where -1 means no usable session; onViewCreated refuses to
     * render while it is -1.
     */
    private var sessionPosition: Int = -1

    private var binding: FragmentEventRegistrationBinding? = null
    private var presenter: EventRegistrationPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The component and the presenter reference each other
        with(EventRegistrationComponent(AdHocOrderRepository())) {
            // The also block stores the presenter in the field before inject receives it, because
            // the argument is evaluated before the call.
            inject(EventRegistrationPresenter(this@EventRegistrationFragment, this).also { presenter = it })
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = FragmentEventRegistrationBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here ties view references to the view lifecycle; later binding?.
        // calls simply do nothing.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        arguments?.let {
            // The keys read here must match the ones newInstance writes: the EventDetails class
            // name and "positionSession".
            currentEvent = it.getSerializable(EventDetails::class.java.name) as EventDetails?
            sessionPosition = it.getInt("positionSession")
            // Rendering needs both an event and a session index; otherwise the content and book
            // button are hidden and a generic error is shown.
            if (currentEvent != null && sessionPosition != -1) {
                renderUI()
            } else {
                binding?.scrollView?.visibility = View.GONE
                binding?.bookButton?.visibility = View.GONE
                showError(R.string.error)
            }
        } ?: run {
            binding?.scrollView?.visibility = View.GONE
            binding?.bookButton?.visibility = View.GONE
            showError(R.string.error)
        }
    }

    override fun onResume() {
        super.onResume()
        (activity as? MainActivity)?.setBottomNavigationVisibility(View.GONE)
    }

    private fun setupToolbar() {
        cbreToolbar.setOnBackClickListener { onBackPressed() }
    }

    private fun renderUI() = currentEvent?.let { event ->
        isFree = event.price.equals(0f)
        // sessionPosition picks the session by index from the event's session list.
        val session = event.sessions?.get(sessionPosition)

        // For example, name "Workshop" with venue "Room 2" gives "Workshop (Room 2)". Venue alone
        // gives " (Room 2)" with a leading space. Neither gives "", which hides the line.
        var txt = ""
        binding?.titleText?.text = event.title ?: ""
        binding?.sessionText?.text = run {
            session?.name?.let {
                txt = txt.plus(it)
            }
            session?.venue?.let {
                txt = txt.plus(" ($it)")
            }
            txt
        }
        binding?.sessionText?.isVisible = txt.isNotEmpty()
        with(cbreConfig.currentUser()) {
            binding?.nameText?.text = name
            binding?.mobileText?.text = mobileNumber
            binding?.emailText?.text = emailAddress
        }
        binding?.ticketHeader?.setHeader(
            getStringFromResourceWrapper(R.string.ticket_details),
            null,
            getStringFromResourceWrapper(R.string.edit_details)
        ) {
            // The edit action only shows the dialog when a "my_profile" menu entry is found;
            // otherwise tapping it does nothing.
            UiUtils.getMenuModel(requireContext(), "my_profile")?.let {
                showAlertDialog(it.title)
            }
        }
        // The form is bound even when formId is empty; the next line only decides whether it is
        // visible.
        binding?.customFieldsContainer?.bind(requireFragmentManager(), event.formId, event.formName)
        binding?.customFieldsContainer?.isVisible = event.formId.isNotEmpty()

        binding?.bookButton?.setOnClickListener {
            validateDataAndCallApi()
        }
        binding?.bookButton?.text = getStringFromResourceWrapper(R.string.book_now)

    }

    /**
     * The dialog cannot be dismissed by tapping outside it. EditDetailsAlertAction receives the
     * profile menu title and this fragment to handle the two buttons.
     */
    private fun showAlertDialog(userProfileTitle: String) =
        CbreModalDialog.newInstance(
            title = getStringFromResourceWrapper(R.string.edit_details_alert_title),
            message = SpannableString(getStringFromResourceWrapper(R.string.edit_details_alert_sub)),
            icon = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.ic_event_cancel_alert
            ),
            buttonTitle = getStringFromResourceWrapper(R.string.leave_to_update_details),
            secButtonTitle = getStringFromResourceWrapper(R.string.stay_and_book_event),
            outside = false,
            listener = EditDetailsAlertAction(userProfileTitle, this@EventRegistrationFragment)
        ).let { dialog -> dialog.show(requireFragmentManager(), dialog.tag) }


    /**
     * Called back by the presenter after fetchCost. It forwards the session index, event, cost
     * item and the same payload to the checkout screen.
     */
    override fun presentCheckoutScreen(
        adHocOrderCostItem: AdHocOrderCostItem,
        payLoadData: Map<String, Any?>,
    ) {
        EventcheckoutFragment.newInstance(sessionPosition, eventDetails = currentEvent, adHocOrderCostItem = adHocOrderCostItem, payLoadData = payLoadData).display(requireActivity())
    }

    override fun showError(message: String?) {
        if (message == null) {
            // A null message is swapped for the event API error text and passes once more through
            // this method, this time into the non-null branch.
            showError(getStringFromResourceWrapper(R.string.event_api_error))
        } else {
            super.showError(message = message)
        }
    }

    private fun validateCostFromServer() = UiUtils.runWithContext(context) {
        // The payload is built at call time, so it reflects the form values as they were
        // confirmed.
        presenter?.fetchCost(payLoadData = getPayloadDataForBooking())
    }


    private fun validateDataAndCallApi() {
        // validate returns a pair whose first value is the validity flag. A valid form goes
        // through a confirmation step, then the cost request.
        if (binding?.customFieldsContainer?.validate()?.first == true) {
            UiUtils.runWithContext(requireActivity()) {
                binding?.customFieldsContainer?.confirmThen(requireFragmentManager()) {
                    validateCostFromServer()
                }
            }
        } else {
            // Scroll to the custom fields so the invalid field is shown
            val view = binding?.customFieldsContainer?.validate()?.second
            if (view != null) {
                // Scrolls to the top of the fields container, or to the invalid view's top if the
                // container position is unavailable.
                binding?.scrollView?.scrollTo(
                    0,
                    binding?.customFieldsContainer?.top
                        ?: view.top
                )
            }
        }
    }

    /**
     * The payload holds the user's contact details, the building's tenant, and the session and
     * event ids.
     */
    private fun getPayloadDataForBooking(): Map<String, Any?> = buildMap {
        val session = currentEvent?.sessions?.get(sessionPosition)
        putAll(
            mutableMapOf(
                "customer_name" to cbreConfig.currentUser().name,
                "customer_email" to cbreConfig.currentUser().emailAddress,
                "customer_company" to cbreConfig.buildingData.tenant,
                "customer_mobile" to cbreConfig.currentUser().mobileNumber,
                "session_time" to session?.time,
                "sessionid" to session?.sessionId,
                "eventid" to currentEvent?.id,
            )
        )
        // When the form holds no data, capture_fields is sent as an empty list; otherwise the form
        // data goes through CaptureFieldsMapper.
        if (binding?.customFieldsContainer?.data.isNullOrEmpty()) {
            put("capture_fields", arrayListOf<String>())
        } else {
            put("capture_fields", CaptureFieldsMapper.map(binding?.customFieldsContainer?.data))
        }
    }

    companion object {
        /**
         * Stores the session index under "positionSession" and the event under its class name, the
         * keys onViewCreated reads back.
         */
        fun newInstance(
            position: Int,
            event: EventDetails?,
        ): EventRegistrationFragment =
            EventRegistrationFragment().apply {
                arguments = bundleOf(
                    "positionSession" to position,
                    EventDetails::class.java.name to event,
                )
            }
    }
}
