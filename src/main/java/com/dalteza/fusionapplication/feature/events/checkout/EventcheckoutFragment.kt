/*
 * Event checkout screen: it reads the event, a session index, a cost breakdown and a booking
 * payload from its arguments, then renders an order summary list, a payment-type picker, terms and
 * policy views, and two place-order buttons. A tap on place order checks the payment method and
 * any mandatory policies. It then either books straight away through the presenter, or asks the
 * presenter to accept the policies first, after which onTnCsAccepted books. The presenter answers
 * through the CheckoutScreen callbacks: updatePrices re-renders, and presentPaymentChallenge
 * starts a Stripe next action whose result arrives in onActivityResult and leads to a booking
 * status check. payLoadData is shared state built up by renderUI ("cost") and by
 * validateDataAndCallApi (payment timing and card id), and it is passed to both the booking and
 * cost requests.
 */
package com.dalteza.fusionapplication.feature.events.checkout

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.content.ContextCompat
import bundle.BundleBuilder
import com.dalteza.fusionapplication.common.CbreModalDialog
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.data.HostApi
import com.dalteza.fusionapplication.data.model.response.events.EventDetails
import com.dalteza.fusionapplication.data.policy.Policy
import com.dalteza.fusionapplication.data.repository.AdHocOrderRepository
import com.dalteza.fusionapplication.data.repository.EventsRepository
import com.dalteza.fusionapplication.data.repository.OrderingApiRepository
import com.dalteza.fusionapplication.data.repository.PolicyRepository
import com.dalteza.fusionapplication.feature.concierge.request.AdHocOrderCostItem
import com.dalteza.fusionapplication.feature.events.bookings.EventBookingSuccessFragment
import com.dalteza.fusionapplication.feature.payment.selectpayment.model.PaymentMethod
import com.dalteza.fusionapplication.feature.payment.selectpayment.model.PaymentType
import com.dalteza.fusionapplication.utility.AppUtils
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker
import com.dalteza.fusionapplication.utility.UiUtils
import com.dalteza.hosty.R
import com.stripe.android.Stripe
import costitems.CostLineItem
import costitems.SummaryRowItem
import dagger.hilt.android.AndroidEntryPoint
import databinding.EventcheckoutBinding
import dividers.DividerItem
import headers.SectionHeaderItem
import javax.inject.Inject
import mappers.CostItemMapper
import timber.log.Timber
import com.dalteza.fusionapplication.utility.StringUtils
import utils.StripePayment.PaymentResult
import utils.StripeResultHandler
import extensions.ViewUtils
import adapter.BindingItem

@AndroidEntryPoint(CbreFragment::class)
class EventcheckoutFragment : Hilt_EventcheckoutFragment(), CheckoutPresenter.CheckoutScreen {

    companion object {
        /**
         * Packs the arguments under the keys that onViewCreated reads back, so a key renamed here
         * must also be renamed there; the event is keyed by the EventDetails class name.
         */
        fun newInstance(
            positionSession: Int,
            eventDetails: EventDetails?,
            adHocOrderCostItem: AdHocOrderCostItem,
            payLoadData: Map<String, Any?>
        ): EventcheckoutFragment {
            val arguments = BundleBuilder.build(
                "positionSession" to positionSession,
                EventDetails::class.java.name to eventDetails,
                "adhocCostItem" to adHocOrderCostItem,
                "payLoadingData" to payLoadData
            )
            return EventcheckoutFragment().apply {
                this.arguments = arguments
            }
        }
    }

    @Inject
    lateinit var hostApi: HostApi
    /**
     * Created in onCreate and read only through safe calls, so presenter requests made before
     * onCreate or from a null context do nothing.
     */
    private var presenter: CheckoutPresenter? = null
    /**
     * Stays 0 until a cost item is rendered; a zero total skips the payment picker, leaves the
     * payment keys out of the payload and disables the payment-button flag on the terms views.
     */
    private var totalCostOfEvent = 0f
    private var currentEvent: EventDetails? = null
    private var adHocOrderCostItem: AdHocOrderCostItem? = null
    /**
     * -1 marks a missing session index, since getInt returns a default when the key is absent.
     */
    private var sessionPosition: Int = -1
    /**
     * bookingId and stripe are assigned only in presentPaymentChallenge, which must run before
     * onActivityResult reads them.
     */
    private lateinit var bookingId: String
    private lateinit var stripe: Stripe
    private var terms: Policy? = null
    private var policies: Policy? = null
    private var binding: EventcheckoutBinding? = null
    private var currencySymbolOfEvent: String = ""
    /**
     * Replaced from the arguments in onViewCreated, then replaced again with new maps each time a
     * key is added, so it is never mutated in place.
     */
    private var payLoadData: Map<String, Any?> = mutableMapOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // hostApi is already injected by Hilt at this point, so the ordering repository can be
        // built here.
        val interactor = CheckoutInteractor(
            OrderingApiRepository(hostApi),
            PolicyRepository(),
            EventsRepository(),
            AdHocOrderRepository()
        )
        // The presenter and interactor refer to each other: the interactor's view is set to the
        // presenter so interactor results flow back through it to this screen.
        presenter = CheckoutPresenter(this, interactor, sharedPrefWrapper, resourceWrapper).apply {
            interactor.view = this
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = EventcheckoutBinding.inflate(inflater, container, false)

        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar()

        // Arguments are read here rather than in onCreate, so each view recreation reads them
        // again, including any cost item that updatePrices wrote back.
        currentEvent = arguments?.getSerializable(EventDetails::class.java.name) as EventDetails?
        sessionPosition = arguments?.getInt("positionSession") ?: -1
        adHocOrderCostItem = arguments?.getSerializable("adhocCostItem") as AdHocOrderCostItem?
        payLoadData = arguments?.getSerializable("payLoadingData") as Map<String, Any?>

        // Without an event or a session index there is nothing to book, so the content and footer
        // are hidden and only a generic error shows.
        if (currentEvent == null || sessionPosition == -1) {
            binding?.let {
                it.scrollView.visibility = View.GONE
                it.footerButton.visibility = View.GONE
            }
            showError(R.string.error)
        } else {
            renderUI()
        }

        // Runs on both branches so the footer choice matches the layout after it is drawn.
        updateBookButtonVisibility()
    }

    /**
     * The post lets the rebound view finish laying out before the scroll reads view.top, which is
     * its offset inside its parent.
     */
    private fun focusOnView(view: View) {
        Handler().post {
            binding?.let {
                it.scrollView.scrollTo(0, view.top)
            }
        }
    }

    private fun setupToolbar() {
        cbreToolbar.setOnBackClickListener {
            onBackPressed()
        }
    }

    /**
     * Rebuilds the whole screen from currentEvent and adHocOrderCostItem, so it can run again
     * after updatePrices. sessionPosition must be a valid index into the event's sessions.
     */
    private fun renderUI() {
        val event = currentEvent ?: return
        val session = event.sessions?.get(sessionPosition)

        binding?.let {
            it.title.text = event.title ?: ""

            // A name "Morning" with venue "Hall A" gives "Morning (Hall A)"; a null name with that
            // venue gives " (Hall A)", which still counts as non-empty.
            var sessionDetails = session?.name ?: ""
            session?.venue?.let {
                sessionDetails += " ($it)"
            }

            it.sessionText.apply {
                text = sessionDetails
                visibility = if (sessionDetails.isNotEmpty()) View.VISIBLE else View.GONE
            }
        }

        this.currencySymbolOfEvent = event.currencySymbol() ?: ""

        val items = mutableListOf<BindingItem<*>>()

        items.add(SectionHeaderItem(
            getStringFromResourceWrapper(R.string.ordering_your_order),
            null,
            getStringFromResourceWrapper(R.string.ordering_edit_cart)
        ) { onBackPressed() })

        adHocOrderCostItem?.let {
            val totalCost = it.totalCost
            totalCostOfEvent = totalCost.toFloat()
            // Adding a map under an existing key replaces the value, so a re-render with new
            // prices overwrites the earlier "cost".
            payLoadData += mapOf(
                "cost" to totalCost
            )

            // Show payment picker
            val possibleMethods = mutableListOf<PaymentType>()
            // Payment types are offered only for a positive total; a free event passes an empty
            // list.
            if (totalCostOfEvent > 0.0) {
                if (event.allowsCard() == true) possibleMethods.add(PaymentType.CARD)
                if (event.allowsPayLater() == true) possibleMethods.add(PaymentType.LATER)
            }
            binding?.paymentDetails?.setPaymentTypes(possibleMethods)
            // Saved cards are requested only when card payment is possible; the presenter hands a
            // card back through presentCard.
            if (totalCostOfEvent > 0.0) {
                if (event.allowsCard() == true) {
                    UiUtils.runWithContext(context) { presenter?.loadCards() }
                }
            }

            items.add(
                CostLineItem(
                    kind = "event",
                    name = event.title ?: "",
                    quantity = 1,
                    pricePerQuantity = it.ticketCost.toFloat(),
                    currencySymbol = currencySymbolOfEvent
                )
            )

            // Each custom field cost gets its list index as its id, so ids stay unique within this
            // list.
            items.addAll(it.customFieldCosts.mapIndexed { index, customFieldCost ->
                CostItemMapper.map(customFieldCost, index.toString(), currencySymbolOfEvent)
            })

            val showDiscount = it.discountDescription.isNullOrBlank().not()

            items.add(DividerItem())

            // The subtotal row appears only when it differs from the total, for example subtotal
            // 100 and total 110 once tax is added; its title depends on whether tax is inclusive.
            if (it.subtotal != it.totalCost) {
                items.add(
                    SummaryRowItem(
                        uid = "subTotal",
                        title = if (it.tax.taxInclusive)
                            getStringFromResourceWrapper(R.string.ordering_sub_total_inc_tax)
                        else
                            getStringFromResourceWrapper(R.string.ordering_sub_total),
                        amount = StringUtils.formatPrice(it.subtotal.toFloat(), currencySymbolOfEvent, true)
                    )
                )
            }

            // The discount is negated for display, so a discount of 5 shows as the description
            // followed by the formatted -5, in green.
            if (showDiscount) {
                items.add(
                    SummaryRowItem(
                        uid = "discount",
                        title = getStringFromResourceWrapper(R.string.ordering_discount),
                        amount = "${it.discountDescription}  ${StringUtils.formatPrice(
                            -it.discount.toFloat(),
                            currencySymbolOfEvent, true
                        )}",
                        isHeader = false,
                        isCurrency = false,
                        color = R.color.success_green
                    )
                )
            }

            it.tax?.let { taxRate ->
                items.add(
                    SummaryRowItem(
                        uid = "tax",
                        title = if (taxRate.taxName.isNullOrBlank())
                            getStringFromResourceWrapper(R.string.ordering_tax)
                        else
                            getStringFromResourceWrapper(R.string.ordering_tax_with_name, taxRate.taxName),
                        amount = StringUtils.formatPrice(taxRate.taxComponent.toFloat(), currencySymbolOfEvent, true)
                    )
                )
            }

            items.add(
                SummaryRowItem(
                    uid = "total",
                    title = getStringFromResourceWrapper(R.string.common_total),
                    amount = StringUtils.formatPrice(
                        it.totalCost.toFloat(),
                        currencySymbolOfEvent, true
                    ),
                    isHeader = true,
                    isCurrency = true
                )
            )
        }

        ViewUtils.setItems(binding?.itemList, items)

        terms = event.policies()?.terms()
        policies = event.policies()?.policy()

        // Set up T&Cs
        val needsPaymentButton = event.allowsPayLater() != event.allowsCard()

        terms?.let { terms ->
            binding?.termsView?.bind(terms, totalCostOfEvent != 0f && needsPaymentButton) {
                updateBookButtonVisibility()
            }
        }
        policies?.let { policies ->
            binding?.policiesView?.bind(policies, totalCostOfEvent != 0f && needsPaymentButton && terms == null) {
                updateBookButtonVisibility()
            }
        }

        // If both sets of T&Cs aren't available
        if (terms == null && policies == null) {
            // Shown when neither set of terms exists; it is not hidden again here.
            binding?.emptyView?.visibility = View.VISIBLE
        }

        binding?.let {
            // The label carries the formatted total, so both buttons show the same amount and run
            // the same validation.
            val placeOrderText = getStringFromResourceWrapper(R.string.ordering_place_order, StringUtils.formatPrice(totalCostOfEvent, currencySymbolOfEvent))

            it.footerButton.text = placeOrderText
            it.footerButtonAlt.text = placeOrderText

            it.footerButton.setOnClickListener {
                validateDataAndCallApi()
            }

            it.footerButtonAlt.setOnClickListener {
                validateDataAndCallApi()
            }
        }
    }

    /**
     * Order of checks: a payment method for paid bookings, then the payment keys in the payload,
     * then the policies. A booking or acceptance request is sent only when every check passes.
     */
    private fun validateDataAndCallApi() {
        // With a non-zero total and no chosen method, the picker opens and this tap goes no
        // further.
        if (totalCostOfEvent != 0f && binding?.paymentDetails?.paymentMethod == null) {
            // Show payment picker
            binding?.paymentDetails?.showPaymentPicker(parentFragmentManager)
            return
        }

        if (totalCostOfEvent != 0f) {
            val cardId = (binding?.paymentDetails?.paymentMethod as? PaymentMethod.CardMethod)?.id
            // No card id means pay later; a card id means pay now and is sent as "card_id". A card
            // id from an earlier tap is dropped first.
            payLoadData = payLoadData - "card_id" + if (cardId.isNullOrBlank()) {
                mapOf(
                    "payment_timing" to "pay_later"
                )
            } else {
                mapOf(
                    "payment_timing" to "pay_now",
                    "card_id" to cardId
                )
            }
        }

        // With no terms to accept, the booking is sent straight away with the current payload.
        if (terms == null && policies == null) {
            UiUtils.runWithContext(context) {
                presenter?.bookEvent(payLoadData)
            }
            return
        }

        val showPaymentButton = currentEvent?.allowsPayLater() != currentEvent?.allowsCard()
        val policyList = ArrayList<Policy>()
        var canProceed = true

        // Local copies let the nullable properties smart-cast to non-null inside the checks.
        val terms = terms
        if (terms != null) {
            // An unaccepted mandatory view is rebound with the extra true argument and scrolled
            // to. Terms and policies are both checked, so a single tap can flag both.
            if (terms.isMandatory && binding?.termsView?.isAccepted() != true) {
                binding?.termsView?.bind(terms, totalCostOfEvent != 0f && showPaymentButton, true) {
                    updateBookButtonVisibility()
                }
                binding?.termsView?.let { focusOnView(it) }
                canProceed = false
            }
            // Every present terms object is added whether or not it is mandatory or accepted; the
            // list is sent only when nothing blocked.
            policyList.add(terms)
        }

        val policies = policies
        if (policies != null) {
            if (policies.isMandatory && binding?.policiesView?.isAccepted() != true) {
                binding?.policiesView?.bind(policies, totalCostOfEvent != 0f && showPaymentButton && terms == null, true) {
                    updateBookButtonVisibility()
                }
                binding?.policiesView?.let { focusOnView(it) }
                canProceed = false
            }
            policyList.add(policies)
        }

        updateBookButtonVisibility()

        if (!canProceed) return

        // Booking follows from onTnCsAccepted once the presenter confirms acceptance.
        UiUtils.runWithContext(context) {
            presenter?.acceptPolicies(policyList)
        }
    }

    /**
     * Waits for the next layout pass, then removes its own listener so it runs once per call. If
     * the scroll view can still scroll down, the inline footer is hidden and the alternate footer
     * shows; when the content fits, the main footer shows.
     */
    internal fun updateBookButtonVisibility() {
        binding?.scrollView?.let {
            it.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    binding?.scrollView?.let { scrollView ->
                        scrollView.viewTreeObserver.removeOnGlobalLayoutListener(this)

                        val shouldHideMainFooter = scrollView.canScrollVertically(1)

                        binding?.footerButton?.visibility = if (shouldHideMainFooter) View.GONE else View.VISIBLE
                        binding?.footerButtonAlt?.visibility = if (shouldHideMainFooter) View.VISIBLE else View.GONE
                    }
                }
            })
        }
    }

    private fun showBookingError(errorCode: Int?, errorDesc: String?, defaultMessage: Int) {
        // Without a description the default message is shown through showError, with no dialog,
        // and the error code is ignored.
        val message = errorDesc ?: run {
            showError(defaultMessage)
            return
        }

        // The dialog shows the server's message, and its dismiss handler may trigger a fresh cost
        // request.
        val errorDialog = CbreModalDialog.newInstance(
            getStringFromResourceWrapper(R.string.common_something_went_wrong),
            SpannableString(message),
            ContextCompat.getDrawable(requireContext(), R.drawable.ic_event_cancel_cross),
            getStringFromResourceWrapper(R.string.common_close),
            "",
            false,
            object : CbreModalDialog.ModalDialogListener {
                override fun onDismiss() {
                    super.onDismiss()
                    // Error code 1140 asks for the cost to be fetched again
                    if (errorCode == 1140) {
                        validateCostFromServer()
                    }
                }
            }
        )
        errorDialog.show(
            parentFragmentManager,
            errorDialog.tag
        )
    }

    /**
     * The presenter returns the new cost through updatePrices, which stores it and re-renders.
     */
    internal fun validateCostFromServer() {
        UiUtils.runWithContext(context) {
            presenter?.requestAdHocOrderCost(payLoadData)
        }
    }

    override fun updatePrices(adHocOrderCostItem: AdHocOrderCostItem) {
        // Writing the new cost back into the arguments keeps it when the view is recreated and
        // onViewCreated reads the arguments again.
        arguments?.putSerializable("adhocCostItem", adHocOrderCostItem)
        this.adHocOrderCostItem = adHocOrderCostItem
        renderUI()
    }

    override fun presentCard(card: PaymentMethod.CardMethod) {
        binding?.paymentDetails?.setPaymentMethod(card)
    }

    override fun presentPaymentChallenge(secret: String, key: String, accountId: String, bookingId: String) {
        // Create Stripe instance only once seen a stripe challenge
        stripe = Stripe(requireContext().applicationContext, key, accountId)
        this.bookingId = bookingId

        // Stripe runs the extra payment step using this fragment, and its result comes back in
        // onActivityResult.
        stripe.handleNextActionForPayment(this, secret)
    }

    override fun presentUnknownPaymentProvider() {
        Timber.d("UnknownPaymentProvider")
        // An unknown payment provider shows the update-required dialog, and confirming opens the
        // app store.
        CbreModalDialog.newInstance(
            CbreModalDialog.DisplayMode.UPDATE_REQUIRED,
            object : CbreModalDialog.ModalDialogListener {
                override fun onConfirm() {
                    AppUtils.openAppStore(requireContext())
                }
            }
        ).show(parentFragmentManager, null)
    }

    override fun onShowPaymentError(errorCode: Int?, msg: String?) {
        showBookingError(errorCode, msg, R.string.event_api_error)
    }

    override fun eventBookedSuccessfully(bookingId: String?) {
        activity?.let {
            // Uses the same session index that renderUI used, then shows the success screen and
            // logs the booking.
            val eventSession = currentEvent?.sessions?.get(sessionPosition)
            EventBookingSuccessFragment.newInstance(bookingId, null, currentEvent, eventSession).display(it)
            AnalyticsTracker.trackEventBooked(it, currentEvent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Success and cancel both end in a booking status check by bookingId, so the server's
        // booking state decides the outcome; an error is reported with no error code and a generic
        // message.
        StripeResultHandler.handleActivityResult(stripe, requestCode, data) {
            when (it) {
                is PaymentResult.Success, is PaymentResult.Canceled -> {
                    presenter?.checkBookingStatus(bookingId)
                }
                is PaymentResult.Error -> {
                    presenter?.onPaymentError(
                        null,
                        getStringFromResourceWrapper(R.string.common_something_went_wrong)
                    )
                }
            }
        }
    }

    /**
     * The policies were accepted, so the booking is sent with the payload as it stood after the
     * last validation.
     */
    override fun onTnCsAccepted() {
        UiUtils.runWithContext(context) {
            presenter?.bookEvent(payLoadData)
        }
    }
}
