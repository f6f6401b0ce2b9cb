/*
 * Shows the screen that follows a placed food and beverage order, built from the base confirmation
 * layout through a ConfirmationScreenModel filled in onCreate. A dismiss press asks through a
 * modal dialog whether to cancel the order; confirming calls the view model, whose Loading,
 * Success and Error states come back through the observer registered in onCreate. Success and a
 * declined dialog both leave through handleBackPress(true), while a back press passes whether the
 * screen was opened from order history.
 */
package com.dalteza.fusionapplication.feature.ordering.orderconfirmation

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import resource.Resource
import com.dalteza.fusionapplication.common.CbreModalDialog
import com.dalteza.fusionapplication.common.ConfirmationFragment
import com.dalteza.fusionapplication.common.ConfirmationScreenModel
import com.dalteza.fusionapplication.data.repository.OrderRepository
import com.dalteza.fusionapplication.utility.UiUtils
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker
import com.dalteza.fusionapplication.utility.analytics.model.EventCategory
import com.dalteza.fusionapplication.utility.analytics.model.ScreenName
import com.dalteza.hosty.R
import cart.CartManager

class OrderConfirmationFragment : ConfirmationFragment() {

    /**
     * Set from the arguments in onCreate, before any press can use it; a missing key gives an
     * empty string.
     */
    private lateinit var orderNumber: String
    private var isFromOrderHistory: Boolean = false
    /**
     * The factory is used only when no view model is stored for this fragment yet, and it passes
     * in a new OrderRepository.
     */
    private val viewModel by viewModels<OrderConfirmationViewModel>(
        factoryProducer = { OrderConfirmationViewModelFactory(OrderRepository()) }
    )

    override fun onBackPress() {
        handleBackPress(isFromOrderHistory)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Logged on every onCreate, so a recreated fragment logs the event again.
        AnalyticsTracker.trackEvent(
            activity,
            ScreenName.F_B_ORDER_PLACED.key,
            EventCategory.FOOD_AND_BEV.key,
            null
        )

        // The fragment itself is the owner, so updates arrive while the fragment is at least
        // started, whether or not its view exists.
        viewModel.getState().observe(this) { state ->
            handleState(state)
        }

        orderNumber = requireArguments().getString("OrderNumber", "")
        isFromOrderHistory = requireArguments().getBoolean("OrderHistory")

        // The cart holds the order just placed (from order history too, where it was the order
        // placed again), so it is emptied when the screen first opens, not when it is recreated.
        if (savedInstanceState == null) CartManager.clearCart()

        val orderNumberMessage: String =
            getStringFromResourceWrapper(R.string.ordering_processing_order, orderNumber)
        val confirmationModel = ConfirmationScreenModel(
            iconId = R.drawable.ic_food_n_bev_success,
            heading = getStringFromResourceWrapper(R.string.order_summery),
            message1 = getStringFromResourceWrapper(R.string.your_order_has_been_received),
            message2 = orderNumberMessage,
            messageColor = R.color.order_pending,
            buttonText = getStringFromResourceWrapper(R.string.order_successfully_received),
            secondayButtonText = getStringFromResourceWrapper(R.string.ordering_view_order_details),
            cancelText = getStringFromResourceWrapper(R.string.cancel_order)
        )
        setModel(confirmationModel)
    }

    /**
     * Success carries the cancelled order id, but only its type is used here; an error with no
     * throwable, or with no message, passes null to showError.
     */
    private fun handleState(state: Resource<String>) {
        when (state) {
            is Resource.Loading -> {
                showLoading()
            }

            is Resource.Success -> {
                hideLoading()
                handleBackPress(true)
            }

            is Resource.Error -> {
                hideLoading()
                showError(state.throwable?.message)
            }
        }
    }

    /**
     * The cancel request is sent only after the dialog is confirmed; declining leaves the screen
     * as a success would.
     */
    override fun onDismissPress() {
        val dialog = CbreModalDialog.newInstance(
            CbreModalDialog.DisplayMode.CANCEL_ORDER
        )
        dialog.setListener(object : CbreModalDialog.ModalDialogListener {
            override fun onConfirm() {
                UiUtils.runWithContext(activity) {
                    viewModel.cancelOrder(orderNumber)
                }
            }

            override fun onCancel() {
                handleBackPress(true)
            }

        })
        dialog.show(parentFragmentManager, null)
    }

    companion object {
        fun create(
            orderNumber: String,
            isFromOrderHistory: Boolean
        ): OrderConfirmationFragment {
            return OrderConfirmationFragment().apply {
                // The keys must match those read in onCreate.
                arguments = bundleOf(
                    "OrderNumber" to orderNumber,
                    "OrderHistory" to isFromOrderHistory
                )
            }
        }
    }
}
