/*
 * Shows a payment screen for a purchase described in the fragment arguments and submits it as pay
 * now, pay later or subscribe. On view creation it registers with the card-list and payment-result
 * observables and requests the saved cards; the card-list reply in update picks the card to
 * charge. A button press writes the timing and card id into three request forms parsed from one
 * JSON string, then routes by source: concierge goes to putServices, concierge_loan to
 * setServices, and any other source goes to PaymentManager.makePayment, whose outcome comes back
 * through update. isPaymentInProgress blocks repeat presses until a callback or result clears it.
 */
package com.dalteza.fusionapplication.feature.payment

import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.setFragmentResultListener
import com.dalteza.fusionapplication.common.CbreModalDialog
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.data.ApiCallback
import com.dalteza.fusionapplication.data.model.request.concierge.PutServicesRequest
import com.dalteza.fusionapplication.data.model.request.concierge.SetServiceRequest
import com.dalteza.fusionapplication.data.model.response.ResponseModel
import com.dalteza.fusionapplication.data.model.response.qrscan.PutServiceResponse
import com.dalteza.fusionapplication.data.model.response.qrscan.SetServiceResponse
import com.dalteza.fusionapplication.data.repository.ConciergeRepository
import com.dalteza.fusionapplication.feature.concierge.ModelConcierge
import com.dalteza.fusionapplication.feature.concierge.complete.RequestCompleteFragment
import com.dalteza.fusionapplication.feature.payment.addcard.AddCardSheet
import com.dalteza.fusionapplication.feature.payment.managecards.ManageCardsFragment
import com.dalteza.fusionapplication.feature.payment.managecards.model.CardEditMode
import com.dalteza.fusionapplication.managers.PaymentManager
import com.dalteza.fusionapplication.utility.StringUtils
import com.dalteza.fusionapplication.utility.UiUtils
import com.dalteza.fusionapplication.utility.analytics.model.EventCategory
import com.dalteza.fusionapplication.utility.analytics.model.EventName
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker
import com.dalteza.hosty.R
import com.google.gson.Gson
import app.ui.binding.FragmentPaymentBinding
import extensions.loadImage
import network.ErrorResponse
import observables.CardListObservable
import observables.PaymentResultObservable
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber
import java.util.Observable
import java.util.Observer

class CommonPaymentFragment : CbreFragment(), Observer {
    /**
     * Lazy, so it is read on first use, after create has stored any "currency_symbol" argument;
     * without one it falls back to the building's configured symbol.
     */
    private val currencySymbol by lazy { arguments?.getString("currency_symbol") ?: cbreConfig.getBuildingData().currencySymbol }

    /**
     * Set in dataFromModel to the arguments object itself, or to a new empty Bundle when there are
     * none; showOrderConfirmation writes into it and passes it on.
     */
    lateinit var bundle : Bundle
    private var _binding: FragmentPaymentBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; reading it outside that window throws,
     * which is why update checks _binding first.
     */
    private val binding get() = _binding!!
    private var serviceCategory: String? = null
    /**
     * The request fields below are parsed from the same JSON string; only the one matching the
     * source is sent.
     */
    private var adhocPaymentRequest: JSONObject? = null
    private var putServicesRequest: PutServicesRequest? = null
    private var setServicesRequest: SetServiceRequest? = null
    private var cardList: ArrayList<CardModel>? = null
    private var selectedCard: CardModel? = null
    private var isPaymentInProgress = false
    private var requireApproval: Boolean = false
    /**
     * One-shot id from a card-selection result or a newly added card, consumed and cleared by
     * loadSelectedCard.
     */
    private var selectedCardId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the id is stored here; it takes effect the next time a card list arrives and update
        // calls loadSelectedCard.
        setFragmentResultListener("selected_card") { _, bundle ->
            selectedCardId = bundle.getString("card_id")
        }
        // Parsing in onCreate means the requests exist before any button can be pressed.
        dataFromModel()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentPaymentBinding.inflate(inflater)
        initControls()
        // java.util.Observable ignores an observer that is already registered, so a view that is
        // created again does not register twice.
        CardListObservable.getInstance().addObserver(this)
        PaymentResultObservable.getInstance().addObserver(this)

        // The reply arrives asynchronously in update; until then the loading indicator stays up.
        makeCallToCardListAPI()
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Observers are removed in onDestroy rather than onDestroyView, so update can still run
        // while the view is gone.
        CardListObservable.getInstance().deleteObserver(this)
        PaymentResultObservable.getInstance().deleteObserver(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onBackPressed(): Boolean {
        setBottomNavigationbarHomeChecked()
        return super.onBackPressed()
    }

    /**
     * For sources other than concierge and concierge_loan the JSON string stays empty, so the
     * JSONObject constructor throws, the exception is caught, and all three requests stay null.
     * Because JSONObject is built first, a bad string also stops both Gson parses.
     */
    private fun dataFromModel() {
        bundle = arguments ?: Bundle()
        serviceCategory = bundle.getString("source")
        var adhocPaymentModel: String? = ""
        if ("concierge".equals(serviceCategory, true) || "concierge_loan".equals(serviceCategory, true)) {
            adhocPaymentModel = bundle.getString("adhocConciergePayment")
        }

        // The key matches the one written by create.
        requireApproval = bundle.getBoolean("REQUIRE_APPROVAL_KEY", false)

        try {
            adhocPaymentRequest = JSONObject(adhocPaymentModel)
            putServicesRequest = Gson().fromJson(adhocPaymentModel, PutServicesRequest::class.java)
            setServicesRequest = Gson().fromJson(adhocPaymentModel, SetServiceRequest::class.java)
        } catch (je: Exception) {
            je.printStackTrace()
        }
    }

    private fun initControls() {
        val themeInfo = cbreConfig.theme
        val buildingConfig = cbreConfig.getBuildingData()

        // Hidden again by update once a card list or payment result arrives.
        showLoading()

        // The theme's header height overrides the layout only when it is positive.
        if (themeInfo.headerHeight > 0) {
            binding.header.layoutParams.height = themeInfo.headerHeight.toInt()
        }
        themeInfo.toolbarColor?.let { binding.toolbarContainer.setBackgroundColor(it) }
        binding.toolbar.setTitle(getStringFromResourceWrapper(R.string.make_payment))
        binding.toolbar.setOnBackClickListener { onBackPressed() }
        val taxName = bundle.getString("tax_name") ?: buildingConfig.taxName
        binding.taxDisclaimer.text = getStringFromResourceWrapper(R.string.tax_disclaimer, taxName)

        // Button flags arrive as strings; only "1", compared ignoring case, turns a button on.
        val payNow = "1".equals(bundle.getString("pay_now"), true)
        if (payNow) {
            binding.payNowButton.visibility = View.VISIBLE
            val moneyRaw = bundle.getDouble("total_cost")
            // Grouped with two decimals, so 1234.5 becomes "1,234.50" (grouping follows the device
            // locale) and is shown after the currency symbol.
            val money = String.format("%1$,.2f", moneyRaw)
            binding.payNowButton.text = getStringFromResourceWrapper(R.string.pay_now_common, "$currencySymbol$money")
            binding.payNowButton.setOnClickListener {
                if (!isPaymentInProgress) {
                    // Without any saved card, the user has to add one first
                    if (cardList?.size == 0) {
                        createUserPaymentOption()
                    } else {
                        processPayment("pay_now")
                    }
                }
            }
        } else {
            binding.payNowButton.visibility = View.GONE
        }

        if ("1".equals(bundle.getString("pay_later"), true)) {
            binding.payLaterButton.visibility = View.VISIBLE
            binding.payLaterButton.setOnClickListener { if (!isPaymentInProgress) processPayment("pay_later") }
        } else {
            binding.payLaterButton.visibility = View.GONE
        }

        if ("1".equals(bundle.getString("subscribe"), true)) {
            binding.approvalNotice.visibility = if (requireApproval) View.VISIBLE else View.GONE
            binding.subscribeButton.visibility = View.VISIBLE
            val money = bundle.getDouble("total_cost")
            // Without grouping: symbol "£", 9.5 and frequency "month" give "PAY £9.50/month".
            binding.subscribeButton.text = String.format("PAY %s%.2f/%s", currencySymbol, money, bundle.getString("frequency"))
            binding.subscribeButton.setOnClickListener {
                if (!isPaymentInProgress) {
                    if (cardList?.size == 0) {
                        createUserPaymentOption()
                    } else {
                        processPayment("subscribe")
                    }
                }
            }
        }

        // SELECT mode opens the card manager for picking a card.
        binding.changeCardButton.setOnClickListener { ManageCardsFragment.create(CardEditMode.SELECT).display(requireActivity()) }

        if ("concierge".equals(serviceCategory, true) || "concierge_loan".equals(serviceCategory, true)) {
            // position indexes the concierge list passed in the arguments under the ModelConcierge
            // class name.
            val position = requireArguments().getInt("position")
            val concierge = requireArguments().getParcelable<ModelConcierge>(ModelConcierge::class.java.name)
            if (concierge != null) {
                binding.ivProduct.loadImage(concierge.listConcierge[position].imageURL)
                binding.productTitle.text = "" + concierge.listConcierge[position].title
            }
            binding.paymentDescription.text = getStringFromResourceWrapper(R.string.common_payment_concierge_description)
        }
    }

    /**
     * After a card is added, its id becomes the pending selection and the list is fetched again so
     * update shows it; the payment is not submitted until the user presses again.
     */
    private fun createUserPaymentOption() {
        val cardSheet = AddCardSheet.create()
        cardSheet.setListener { cardId, _, _ ->
            selectedCardId = cardId
            makeCallToCardListAPI()
        }
        cardSheet.show(parentFragmentManager, null)
    }

    /**
     * Order of preference: a pending picked id, then the id saved in preferences. When an id is
     * present but matches no card, selectedCard keeps its previous value, and update falls back to
     * the first card only if it is null. A null cardList throws inside the try and is only logged.
     */
    private fun loadSelectedCard() {
        try {
            // A freshly picked card wins over the one saved in preferences
            var cardId = selectedCardId
            if (cardId != null) {
                selectedCardId = null
            } else {
                cardId = sharedPrefWrapper.getSelectedCardId()
            }
            if (StringUtils.isNotEmpty(cardId)) {
                for (i in cardList!!.indices) {
                    if (cardId.equals(cardList!![i].cardId, true)) {
                        selectedCard = cardList!![i]
                        break
                    }
                }
            } else {
                selectedCard = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun makeCallToCardListAPI() {
        UiUtils.runWithContext(context) {
            // The body carries only the action name; the cards come back through
            // CardListObservable.
            val obj = JSONObject()
            try {
                obj.put("action", "get_stripe_cards")
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            showLoading()

            PaymentManager.getInstance().getCards(hostActivity, obj)
        }
    }

    /**
     * Timing is written into all three request forms, since which one is sent depends on the
     * source.
     */
    private fun processPayment(paymentTiming: String) {
        try {
            putServicesRequest?.paymentTiming = paymentTiming
            adhocPaymentRequest?.put("payment_timing", paymentTiming)
            setServicesRequest?.paymentTiming = paymentTiming
            if ("pay_now".equals(paymentTiming, true) || "subscribe".equals(paymentTiming, true)) {
                // Pay later carries no card id. The id string is converted to Int for the typed
                // requests, so "42" becomes 42; a non-numeric id throws before loading starts and
                // is only logged by the outer catch.
                adhocPaymentRequest?.put("card_id", selectedCard?.cardId)
                putServicesRequest?.cardId = selectedCard?.cardId?.toInt()
                setServicesRequest?.cardId = selectedCard?.cardId?.toInt()
            }

            showLoading()
            isPaymentInProgress = true
            // With exactly one card, that card is saved as the preferred one for later payments.
            if (cardList?.size == 1) {
                sharedPrefWrapper.saveSelectedCardId(cardList!![0].cardId)
            }
            if ("concierge".equals(serviceCategory, true)) {
                ConciergeRepository().putServices(
                    putServicesRequest,
                    object : ApiCallback<PutServiceResponse> {
                        override fun onError(errorResponse: ErrorResponse) {
                            hideLoading()
                            isPaymentInProgress = false
                            showPaymentError(errorResponse.message, R.string.common_payment_error_message)
                        }

                        // Loading is not hidden here; the confirmation screen opens instead.
                        override fun onSuccess(response: PutServiceResponse?) {
                            isPaymentInProgress = false
                            showOrderConfirmation()

                            AnalyticsTracker.trackEvent(context,
                                eventName = EventName.CONCIERGE_SUBMITTED.key,
                                eventCategory = EventCategory.CONCIERGE.key,
                                eventAction = putServicesRequest?.serviceId
                            )
                        }
                    },
                )
            } else if ("concierge_loan".equals(serviceCategory, true)) {
                ConciergeRepository().setServices(
                    setServicesRequest,
                    object : ApiCallback<SetServiceResponse> {
                        override fun onError(errorResponse: ErrorResponse) {
                            hideLoading()
                            isPaymentInProgress = false
                            showPaymentError(errorResponse.message, R.string.common_payment_error_message)
                        }

                        // Builds the completion screen from the server response plus the request's
                        // banner text.
                        override fun onSuccess(response: SetServiceResponse?) {
                            isPaymentInProgress = false
                            RequestCompleteFragment
                                .newInstance(
                                    response!!.mapToConciergeCompleteViewModel(
                                        setServicesRequest!!.bannerBoardText
                                    ),
                                ).display(hostActivity)

                            AnalyticsTracker.trackEvent(context,
                                eventName = EventName.CONCIERGE_SUBMITTED.key,
                                eventCategory = EventCategory.CONCIERGE.key,
                                eventAction = setServicesRequest?.serviceId
                            )
                        }
                    },
                )
            } else {
                // No callback on this route: the result is posted to PaymentResultObservable and
                // handled in update.
                UiUtils.runWithContext(context) { PaymentManager.getInstance().makePayment(hostActivity, adhocPaymentRequest) }
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    @Suppress("SameParameterValue")
    private fun showPaymentError(message: String?, messageId: Int) {
        // A server answer can arrive after the user has left the screen; nothing is shown then.
        if (!isAdded) return
        if (message == null) {
            // Resort to generic message
            showError(messageId)
        } else {
            // Display the message returned by the API to the user
            val dialog = CbreModalDialog.newInstance(
                title = getStringFromResourceWrapper(R.string.common_payment_error),
                message = SpannableString(message),
                icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_payment_error),
                buttonTitle = getStringFromResourceWrapper(R.string.common_close),
                secButtonTitle = "",
            )
            dialog.show(parentFragmentManager, dialog.tag)
        }
    }

    /**
     * Reuses the arguments bundle with "source" set to this class name, so the confirmation screen
     * also gets every value this screen was given.
     */
    private fun showOrderConfirmation() {
        // A server answer can arrive after the user has left the screen; nothing is shown then.
        if (!isAdded) return
        bundle.putString("source", CommonPaymentFragment::class.java.name)
        CommonPaymentConfirmationFragment
            .newInstance(bundle)
            .display(requireActivity())
    }

    /**
     * Shown when makePayment reports "failed"; confirming returns the user to the home screen.
     */
    private fun showOrderErrorDialog() {
        val dialog = AlertDialog.Builder(requireContext(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth)
        dialog.setTitle(getStringFromResourceWrapper(R.string.common_payment_error))
        dialog.setMessage(getStringFromResourceWrapper(R.string.common_payment_error_message))
        dialog.setPositiveButton(R.string.common_ok) { dialogInterface, _ ->
            dialogInterface.dismiss()
            goToHomeScreen()
        }
        dialog.show()
    }

    override fun update(observable: Observable, data: Any?) {
        // A screen on the back stack has no view; it fetches its cards again when it returns.
        _binding ?: return
        // Card list: null data means the request failed. An empty list leaves the card layout as
        // it is and makes the pay now and subscribe buttons open the add-card sheet.
        if (observable is CardListObservable) {
            hideLoading()
            if (data == null) {
                showError(getStringFromResourceWrapper(R.string.error))
            } else {
                @Suppress("UNCHECKED_CAST")
                val cardListObject = data as ArrayList<CardModel?>
                cardList = cardListObject as ArrayList<CardModel>
                if (cardListObject.size > 0) {
                    binding.selectedCardLayout.visibility = View.VISIBLE
                    // One card is always used; with several, the picked or saved card wins and the
                    // first card is the fallback.
                    if (cardListObject.size == 1) {
                        selectedCard = cardListObject[0]
                    } else {
                        loadSelectedCard()
                        if (selectedCard == null) {
                            selectedCard = cardListObject[0]
                        }
                    }
                    // A last4 of "4242" shows as "...4242"; the brand label changes only when a
                    // brand is present.
                    binding.cardLastDigits.text = "..." + selectedCard!!.last4
                    if (StringUtils.isNotEmpty(selectedCard?.brand)) {
                        binding.cardBrand.text = selectedCard?.brand
                    }
                }
            }
        } else if (observable is PaymentResultObservable) {
            hideLoading()
            isPaymentInProgress = false
            if (data == null) {
                showError(getStringFromResourceWrapper(R.string.error))
            } else {
                val res = data as ResponseModel
                if ("success".equals(res.status, true)) {
                    showOrderConfirmation()
                } else if ("failed".equals(res.status, true)) {
                    showOrderErrorDialog()
                }
            }
        }
    }

    companion object {
        /**
         * Writes into the caller's bundle rather than a copy. The currency symbol is stored only
         * when given, so the lazy property otherwise falls back to the building's symbol.
         */
        fun create(bundle: Bundle, source: String?, requireApproval: Boolean, currencySymbol: String?): CommonPaymentFragment {
            val commonPaymentFragment = CommonPaymentFragment()
            bundle.putString("source", source)
            bundle.putBoolean("REQUIRE_APPROVAL_KEY", requireApproval)
            currencySymbol?.let {
                bundle.putString("currency_symbol", it)
            }
            commonPaymentFragment.arguments = bundle
            return commonPaymentFragment
        }

        /**
         * Static entry point for Java callers; it delegates to create with the same arguments.
         */
        @JvmStatic
        fun newInstance(bundle: Bundle, source: String?, requireApproval: Boolean, currencySymbol: String?) =
            create(bundle, source, requireApproval, currencySymbol)
    }
}
