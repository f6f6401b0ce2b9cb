/*
 * Builds a column with an untappable title row, shows the loading state and asks the backend for
 * the saved cards, adding one row per card when the reply arrives. A failed request hides the
 * loading state and shows its message. Tapping a card does something only when create made the
 * fragment with SELECT: the card's id goes out under "card_id" in a fragment result, and the
 * screen goes back. The mode is read from the arguments at tap time.
 */
package com.dalteza.fusionapplication.feature.payment.managecards

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.setFragmentResult
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.data.ApiCallback
import com.dalteza.fusionapplication.data.ApiClient
import com.dalteza.fusionapplication.data.deliverTo
import com.dalteza.fusionapplication.feature.payment.CardModel
import com.dalteza.fusionapplication.feature.payment.PaymentViews
import com.dalteza.fusionapplication.feature.payment.managecards.model.CardEditMode
import com.dalteza.hosty.R
import network.ErrorResponse

/** The saved cards; in [CardEditMode.SELECT] a tapped card is handed back as the "selected_card" result. */
class ManageCardsFragment : CbreFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val column = PaymentViews.column(requireContext())
        column.addView(PaymentViews.row(requireContext(), getString(R.string.manage_cards_title), null))
        showLoading()
        ApiClient.hostApi.getCards().deliverTo(object : ApiCallback<List<CardModel>> {
            override fun onSuccess(data: List<CardModel>?) {
                hideLoading()
                // A null list adds no rows, leaving only the title.
                data?.forEach { addCard(column, it) }
            }

            override fun onError(errorResponse: ErrorResponse) {
                hideLoading()
                showError(errorResponse.message)
            }
        })
        return column
    }

    private fun addCard(column: LinearLayout, card: CardModel) {
        // The reply can arrive after the fragment has been detached, and then the card is skipped.
        val context = context ?: return
        column.addView(PaymentViews.row(context, PaymentViews.cardText(context, card)) {
            if (requireArguments().getSerializable(KEY_MODE) == CardEditMode.SELECT) {
                setFragmentResult("selected_card", Bundle().apply { putString("card_id", card.cardId) })
                onBackPressed()
            }
        })
    }

    companion object {
        private const val KEY_MODE = "card_edit_mode"

        fun create(mode: CardEditMode) = ManageCardsFragment().apply {
            arguments = Bundle().apply { putSerializable(KEY_MODE, mode) }
        }
    }
}
