/*
 * Builds its rows from the payment types in its arguments. LATER adds a pay-later row under the
 * vendor label or a default text. CARD adds an add-card row and then fetches the saved cards
 * asynchronously, slotting them in above it. Picking a row passes a PaymentMethod to the listener
 * and dismisses the sheet. The add-card row instead opens AddCardSheet and closes this sheet, so
 * the new card reaches the same listener later. A failed card fetch leaves just the add-card row.
 */
package com.dalteza.fusionapplication.feature.payment.selectpayment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.dalteza.fusionapplication.data.ApiCallback
import com.dalteza.fusionapplication.data.ApiClient
import com.dalteza.fusionapplication.data.deliverTo
import com.dalteza.fusionapplication.feature.payment.CardModel
import com.dalteza.fusionapplication.feature.payment.PaymentViews
import com.dalteza.fusionapplication.feature.payment.addcard.AddCardSheet
import com.dalteza.fusionapplication.feature.payment.selectpayment.model.PaymentMethod
import com.dalteza.fusionapplication.feature.payment.selectpayment.model.PaymentType
import com.dalteza.hosty.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import network.ErrorResponse

/** Lets the user pay later or pick a saved card (or add one), as the payment types allow. */
class SelectPaymentMethodBottomSheet : BottomSheetDialogFragment() {

    private var listener: ((PaymentMethod) -> Unit)? = null

    fun setListener(listener: (PaymentMethod) -> Unit) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val column = PaymentViews.column(context)
        @Suppress("UNCHECKED_CAST")
        val types = requireArguments().getSerializable(KEY_TYPES) as List<PaymentType>
        if (PaymentType.LATER in types) {
            val label = requireArguments().getString(KEY_LABEL) ?: getString(R.string.payment_pay_later)
            column.addView(PaymentViews.row(context, label) { choose(PaymentMethod.LaterMethod) })
        }
        if (PaymentType.CARD in types) {
            column.addView(PaymentViews.row(context, getString(R.string.payment_add_card)) { addCard() })
            ApiClient.hostApi.getCards().deliverTo(object : ApiCallback<List<CardModel>> {
                override fun onSuccess(data: List<CardModel>?) = showCards(column, data.orEmpty())

                override fun onError(errorResponse: ErrorResponse) = Unit
            })
        }
        return column
    }

    private fun showCards(column: LinearLayout, cards: List<CardModel>) {
        // The reply may come after the sheet has closed and lost its context, and then no rows are
        // added.
        val context = context ?: return
        for (card in cards) {
            // Each card goes in at childCount - 1, just above the last row, which is the add-card
            // row. From [later, add], card A gives [later, A, add] and card B then gives [later,
            // A, B, add], so the cards keep the reply's order.
            column.addView(PaymentViews.row(context, PaymentViews.cardText(context, card)) {
                choose(PaymentMethod.CardMethod(card.cardId, card.last4, card.brand))
            }, column.childCount - 1)
        }
    }

    private fun addCard() {
        // The listener is read now, before this sheet is dismissed, and the new sheet's reply is
        // wrapped as a CardMethod for it.
        val choose = listener
        AddCardSheet.create().apply {
            setListener { cardId, last4, brand -> choose?.invoke(PaymentMethod.CardMethod(cardId, last4, brand)) }
        }.show(parentFragmentManager, null)
        dismiss()
    }

    private fun choose(method: PaymentMethod) {
        listener?.invoke(method)
        dismiss()
    }

    companion object {
        private const val KEY_TYPES = "payment_types"
        private const val KEY_LABEL = "payment_label"

        fun newInstance(types: List<PaymentType>, vendorPaymentLabel: String?) = SelectPaymentMethodBottomSheet().apply {
            arguments = Bundle().apply {
                // The types are copied into an ArrayList so the Bundle can store them as a
                // Serializable.
                putSerializable(KEY_TYPES, ArrayList(types))
                putString(KEY_LABEL, vendorPaymentLabel)
            }
        }
    }
}
