/*
 * Builds the payment screens' views in code: column gives a vertical LinearLayout padded on all
 * sides, row a 16sp text row padded only top and bottom so it lines up with the column's inner
 * edge, and cardText the label of one saved card.
 */
package com.dalteza.fusionapplication.feature.payment

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dalteza.hosty.R

/** The plain rows of the payment sheets and the card list: a column and tappable text rows. */
internal object PaymentViews {

    fun column(context: Context): LinearLayout = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        val padding = resources.getDimensionPixelSize(R.dimen.payment_row_padding)
        setPadding(padding, padding, padding, padding)
    }

    fun row(context: Context, text: CharSequence, onClick: View.OnClickListener?): TextView = TextView(context).apply {
        this.text = text
        textSize = 16f
        val padding = resources.getDimensionPixelSize(R.dimen.payment_row_padding)
        setPadding(0, padding, 0, padding)
        setOnClickListener(onClick)
    }

    /**
     * A missing brand or last four goes into the label as an empty string rather than the text
     * null.
     */
    fun cardText(context: Context, card: CardModel): String =
        context.getString(R.string.payment_card_label, card.brand ?: "", card.last4 ?: "")
}
