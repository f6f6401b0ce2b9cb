/*
 * Shows a bottom sheet with a number field and a save button. Save keeps only the digits, rejects
 * fewer than 12 with a toast, derives a brand from the first digit, and posts the brand and last
 * four digits to the backend. The backend's reply supplies the card id handed to the listener, and
 * then the sheet closes itself. The caller sets the listener through setListener after create(). A
 * failed request shows its message in a toast and leaves the sheet open.
 */
package com.dalteza.fusionapplication.feature.payment.addcard

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.dalteza.fusionapplication.data.ApiCallback
import com.dalteza.fusionapplication.data.ApiClient
import com.dalteza.fusionapplication.data.deliverTo
import com.dalteza.fusionapplication.feature.payment.CardModel
import com.dalteza.fusionapplication.feature.payment.PaymentViews
import com.dalteza.fusionapplication.utility.UiUtils
import com.dalteza.hosty.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import network.ErrorResponse

/**
 * Saves a new card with the backend (stand-in for the card provider's form: the number is only used
 * for its brand and last four digits) and reports the new card's id, last four digits and brand.
 */
class AddCardSheet : BottomSheetDialogFragment() {

    /**
     * The caller sets this; when it is null, a saved card goes unreported but the sheet still
     * closes.
     */
    private var listener: ((String, String?, String?) -> Unit)? = null

    fun setListener(listener: (cardId: String, last4: String?, brand: String?) -> Unit) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val column = PaymentViews.column(context)
        val number = EditText(context).apply {
            id = R.id.add_card_number
            setHint(R.string.add_card_number)
            inputType = InputType.TYPE_CLASS_NUMBER
        }
        val save = Button(context).apply {
            id = R.id.add_card_save
            setText(R.string.add_card_save)
            // Every non-digit, such as a space or dash, is dropped before save sees the number, so
            // only digits count toward the length check.
            setOnClickListener { save(number.text.toString().filter(Char::isDigit)) }
        }
        column.addView(number)
        column.addView(save)
        return column
    }

    private fun save(number: String) {
        if (number.length < 12) {
            UiUtils.showToast(context, getString(R.string.add_card_invalid))
            return
        }
        // Only the first digit is looked at: a number starting with 5 and ending in 4321 sends
        // brand Mastercard with last4 4321.
        val brand = when (number[0]) {
            '4' -> "Visa"
            '5' -> "Mastercard"
            '3' -> "Amex"
            else -> "Card"
        }
        ApiClient.hostApi.addCard(CardModel("", number.takeLast(4), brand)).deliverTo(object : ApiCallback<CardModel> {
            override fun onSuccess(data: CardModel?) {
                // A success with no body neither reports a card nor closes the sheet.
                data ?: return
                listener?.invoke(data.cardId, data.last4, data.brand)
                dismissAllowingStateLoss()
            }

            override fun onError(errorResponse: ErrorResponse) = UiUtils.showToast(context, errorResponse.message)
        })
    }

    companion object {
        fun create() = AddCardSheet()
    }
}
