/*
 * Shows a past order's receipt in a dialog and routes its actions through a presenter that calls
 * back into this fragment through the OrderReceiptView methods. The order model arrives as a
 * serializable argument written by newInstance. onCreate reads it and builds the presenter over an
 * interactor and repository. onViewCreated then hands the presenter this view and the building's
 * currency symbol and wires the action button. The presenter's view is attached in onResume and
 * cleared in onPause, and its present callbacks fill the list, open modal dialogs, or dismiss and
 * hand off to the order summary screen.
 */
package com.dalteza.fusionapplication.feature.ordering.receipt

import extensions.SpannableTextUtils
import extensions.ViewUtils
import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import app.ui.binding.OrderReceiptBinding
import com.dalteza.fusionapplication.common.CbreModalDialog
import com.dalteza.fusionapplication.common.base.CbreDialogFragment
import com.dalteza.fusionapplication.customview.ButtonStyle
import com.dalteza.fusionapplication.data.model.response.OpenCloseTime
import com.dalteza.fusionapplication.data.model.response.ordering.OrderHistoryModel
import com.dalteza.fusionapplication.data.repository.OrderRepository
import com.dalteza.fusionapplication.feature.ordering.ordersummary.OrderSummaryFragment
import com.dalteza.fusionapplication.utility.runOnUiThread
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker
import com.dalteza.fusionapplication.utility.analytics.model.EventCategory
import com.dalteza.fusionapplication.utility.analytics.model.EventName
import com.dalteza.fusionapplication.utility.analytics.model.EventParameter
import com.dalteza.hosty.R
import adapter.BindingItem

class OrderReceiptDialogFragment : CbreDialogFragment(), OrderReceiptPresenter.OrderReceiptView {
    private lateinit var presenter: OrderReceiptPresenter
    private var _binding: OrderReceiptBinding? = null
    /**
     * Non-null accessor, valid only between onCreateView and onDestroyView, since _binding is
     * cleared when the view is destroyed.
     */
    private val binding get() = _binding!!
    private var orderHistoryModel: OrderHistoryModel? = null

    private var listener: OrderCancelListener? = null

    private fun initViews() {
        // Without an order model nothing is wired; onCreate has already asked for dismissal in
        // that case.
        val orderHistory = orderHistoryModel ?: return

        // Falls back to an empty symbol when the building data or its currency symbol is absent.
        val currencySymbol: String = cbreConfig.getBuildingData()?.currencySymbol ?: ""
        presenter.setView(this)
        presenter.initialize(orderHistory, currencySymbol)

        binding.actionButton.apply {
            // Cancellable orders get a destructive cancel action with order again as the secondary
            // action; otherwise order again is the only action.
            if (orderHistory.isCancellable) {
                setText(getStringFromResourceWrapper(R.string.cancel_order_cta))
                buttonView.setStyle(ButtonStyle.DESTRUCTIVE)
                setSecondaryAction(getStringFromResourceWrapper(R.string.order_again)) {
                    runOnUiThread(this@OrderReceiptDialogFragment.context) {
                        presenter.orderAgain()
                    }
                }
                // Cancelling first asks for confirmation in a modal, and only onConfirm reaches
                // the presenter; an order whose id is null is not cancelled.
                setOnClickListener {
                    CbreModalDialog.newInstance(CbreModalDialog.DisplayMode.CANCEL_ORDER).apply {
                        setListener(object : CbreModalDialog.ModalDialogListener {
                            override fun onConfirm() {
                                runOnUiThread(this@OrderReceiptDialogFragment.context) {
                                    orderHistory.orderId?.let {
                                        presenter.cancelOrder(it)
                                    }
                                }
                            }
                        })
                        // The confirmation is shown on the parent fragment manager, so it is
                        // hosted beside this dialog rather than inside it.
                        show(this@OrderReceiptDialogFragment.parentFragmentManager, null)
                    }
                }
            } else {
                setText(getStringFromResourceWrapper(R.string.order_again))
                setOnClickListener {
                    runOnUiThread(this@OrderReceiptDialogFragment.context) {
                        presenter.orderAgain()
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key must match the one written in newInstance; the nullable cast yields null when
        // the argument is missing.
        orderHistoryModel = arguments?.getSerializable("OrderHistory") as OrderHistoryModel?

        orderHistoryModel?.let {
            presenter = OrderReceiptPresenter(
                OrderReceiptInteractor(
                    orderHistoryModel = it,
                    orderRepository = OrderRepository()
                ),
                resourceWrapper = resourceWrapper
            )
        }

        // Without an order model the dialog is dismissed instead of being shown.
        if (orderHistoryModel == null) {
            dismiss()
        }
        setStyle(STYLE_NO_TITLE, R.style.OrderReceiptDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = OrderReceiptBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps no references to the destroyed view hierarchy.
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        // Clearing the view while paused keeps presenter callbacks from touching the UI until
        // onResume reattaches it.
        presenter.setView(null)
    }

    override fun onResume() {
        super.onResume()
        presenter.setView(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun presentCloseReceipt() {
        dismiss()
    }

    override fun presentReceiptDetails(receiptDetails: ArrayList<BindingItem<*>>) {
        ViewUtils.setItems(binding.recyclerView, receiptDetails)
        // Scrolling is posted so that it runs after the new items are laid out, leaving the
        // receipt at its top.
        binding.recyclerView.post {
            binding.recyclerView.scrollToPosition(0)
        }
    }

    /**
     * The listener is told before dismissal; the cancelled orderId itself is not used here.
     */
    override fun presentOrderCancelled(orderId: String) {
        listener?.onOrderCancelled()
        dismiss()
    }

    override fun presentNoAvailableProducts() {
        CbreModalDialog.newInstance(CbreModalDialog.DisplayMode.NO_AVAILABLE_PRODUCTS, null)
            .show(parentFragmentManager, "no_products")
    }

    override fun presentOrderAgain() {
        // The bundle only flags that the summary is opened from order history; the order model is
        // not put in it.
        val args = bundleOf(
            "OrderHistory" to true
        )
        dismiss()
        OrderSummaryFragment.newInstance(args).display(activity = requireActivity())
    }

    override fun presentOrderAgainOrderChanged() {
        // Confirming the order-changes notice continues exactly as a normal order again.
        CbreModalDialog.newInstance(CbreModalDialog.DisplayMode.ORDER_CHANGES,
            listener = object : CbreModalDialog.ModalDialogListener {
                override fun onConfirm() {
                    presentOrderAgain()
                }
            }).show(
            parentFragmentManager,
            "price_change"
        )
    }

    override fun trackOrderAgainEvent(vendorID: String) {
        // The vendor ID is sent both as the event label and as the VENDOR_ID parameter.
        AnalyticsTracker.trackEvent(
            requireContext(), EventName.RE_ORDER_VIEWED.key, EventCategory.FOOD_AND_BEV.key, vendorID,
            bundleOf(EventParameter.VENDOR_ID.key to vendorID)
        )
    }

    override fun presentInitialScrollPosition() {
        binding.recyclerView.scrollToPosition(0)
    }

    override fun presentVendorUnavailable(vendorName: String?, openingTime: Map<String, OpenCloseTime>) {
        val context = requireContext()
        val formattedTime = OpeningTimeFormatter.formatOpeningTimes(
            context, openingTime, cbreConfig.getBuildingData()?.dateFormats
        )
        // When the vendor name is null or empty, no message is passed and the modal gets only its
        // title, icon and button.
        var message: SpannableString? = null
        if (!vendorName.isNullOrEmpty()) {
            val resText = getStringFromResourceWrapper(R.string.ordering_vendor_unavailable_subtitle, vendorName, formattedTime)
            // The formatted time is found in the final text so the second span covers it, while
            // the inner span covers the first vendorName.length characters. For example, with the
            // text "Cafe is closed. Opens 9:00", the spans cover 0 to 4 and the four characters
            // starting at the index of "9:00".
            val timeIndex = resText.indexOf(formattedTime)
            message = SpannableTextUtils.applySpan(
                text = SpannableTextUtils.applySpan(resText, 0, vendorName.length),
                start = timeIndex,
                length = formattedTime.length
            )
        }
        CbreModalDialog.newInstance(
            title = getStringFromResourceWrapper(R.string.ordering_vendor_unavailable_title),
            message = message,
            icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_cart_warning),
            buttonTitle = getStringFromResourceWrapper(R.string.common_close),
            null
        )
            .show(parentFragmentManager, "vendor_unavailable")
    }

    /**
     * Set by the caller after creation; it is not stored in the arguments.
     */
    fun setListener(listener: OrderCancelListener?) {
        this.listener = listener
    }

    interface OrderCancelListener {
        fun onOrderCancelled()
    }

    companion object {
        /**
         * Stores the model under the same key that onCreate reads.
         */
        fun newInstance(orderHistoryModel: OrderHistoryModel): OrderReceiptDialogFragment {
            return OrderReceiptDialogFragment().apply {
                arguments = bundleOf(
                    "OrderHistory" to orderHistoryModel
                )
            }
        }
    }
}
