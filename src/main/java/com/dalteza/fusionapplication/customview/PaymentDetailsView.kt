/*
 * Shows a label and the chosen payment method's text, and stays hidden until setPaymentTypes gets
 * a non-empty list. A tap finds the host fragment and opens SelectPaymentMethodBottomSheet with
 * the stored types. The sheet's choice comes back through setPaymentMethod, which records it in
 * paymentMethod and rewrites the text.
 */
package com.dalteza.fusionapplication.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.dalteza.fusionapplication.feature.payment.selectpayment.SelectPaymentMethodBottomSheet
import com.dalteza.fusionapplication.feature.payment.selectpayment.model.PaymentMethod
import com.dalteza.fusionapplication.feature.payment.selectpayment.model.PaymentType
import com.dalteza.hosty.R

/** The payment row of a checkout: the chosen method; a tap opens the picker of the allowed types. */
class PaymentDetailsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private var paymentTypes: List<PaymentType> = emptyList()
    private val methodText = TextView(context)

    /**
     * Written only by setPaymentMethod. Null means no method has been chosen yet.
     */
    var paymentMethod: PaymentMethod? = null
        private set

    init {
        orientation = VERTICAL
        addView(TextView(context).apply {
            setText(R.string.events_payment_method)
            setTextColor(ContextCompat.getColor(context, R.color.header_second))
        })
        methodText.setTextColor(ContextCompat.getColor(context, R.color.text_color))
        methodText.setText(R.string.events_choose_payment)
        addView(methodText)
        // Hidden until setPaymentTypes supplies types.
        visibility = GONE
        // findFragment needs this view to sit inside a fragment's view and throws
        // IllegalStateException otherwise. The sheet is shown on that fragment's parent manager.
        setOnClickListener { showPaymentPicker(FragmentManager.findFragment<Fragment>(this).parentFragmentManager) }
    }

    /** No types (a free order): the row is hidden. */
    fun setPaymentTypes(types: List<PaymentType>) {
        paymentTypes = types
        visibility = if (types.isEmpty()) GONE else VISIBLE
    }

    fun showPaymentPicker(fragmentManager: FragmentManager) {
        // The sheet gets the types stored by setPaymentTypes, or an empty list if that was never
        // called.
        SelectPaymentMethodBottomSheet.newInstance(paymentTypes, null).apply {
            // The sheet's choice goes straight to setPaymentMethod.
            setListener { setPaymentMethod(it) }
        }.show(fragmentManager, null)
    }

    fun setPaymentMethod(method: PaymentMethod) {
        paymentMethod = method
        // A card shows its brand and last4 through payment_card_label, with a missing part as an
        // empty string, so a null brand with last4 "4242" formats "" and "4242". Any other method
        // shows the pay-later text.
        methodText.text = if (method is PaymentMethod.CardMethod) {
            context.getString(R.string.payment_card_label, method.brand.orEmpty(), method.last4.orEmpty())
        } else {
            context.getString(R.string.payment_pay_later)
        }
    }
}
