/*
 * Binds the payment summary row of a receipt. For THE_CAMELLIAS the label reads as a total
 * excluding tax, the payment views are hidden and the amount is re-anchored. Other clients get an
 * icon and text chosen by payment type and, for pay on arrival, by payment status. The amount text
 * is set last on every path.
 */
package ordering.receipt

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.ui.binding.ReceiptPaymentBinding
import com.dalteza.fusionapplication.common.consts.AppConsts
import com.dalteza.fusionapplication.common.consts.ClientConfig
import com.dalteza.fusionapplication.data.PaymentType
import com.dalteza.fusionapplication.data.model.response.ordering.PaymentStatus
import com.dalteza.fusionapplication.utility.AppUtils
import com.dalteza.hosty.R
import adapter.BindingItem

data class ReceiptPaymentDetailsAdapterItem(
    val cardType: String?,
    val cardDigits: String,
    val amountPaid: String?,
    val paymentStatus: PaymentStatus?,
    val paymentType: PaymentType?
) : BindingItem<ReceiptPaymentBinding>() {
    override val layoutId = R.layout.row_ordering_receipt_payment_details
    /**
     * The key joins card type and digits, so a null cardType with digits "1234" gives "null 1234".
     */
    override val itemKey = "$cardType $cardDigits"

    override fun bindView(viewBinding: ReceiptPaymentBinding, position: Int) {
        // Inside apply, `this` is the context that getCardIcon and getDrawable receive.
        viewBinding.root.context.apply {
            val resources = viewBinding.root.resources
            if (ClientConfig.client == AppConsts.CLIENT.THE_CAMELLIAS) {
                // This client shows the total excluding tax and hides the payment method
                viewBinding.totalLabel.text = resources.getString(R.string.ordering_total_excl_tax)
                viewBinding.paymentTypeIcon.visibility = View.GONE
                viewBinding.paymentInfo.visibility = View.GONE
                // The payment views are hidden here, so the amount field is re-anchored to the label's
                // baseline. The cast requires the field's parent to be a ConstraintLayout, and
                // assigning layoutParams back applies the change.
                viewBinding.amountPaidField.layoutParams =
                    (viewBinding.amountPaidField.layoutParams as ConstraintLayout.LayoutParams).apply {
                        baselineToBaseline = R.id.tvLabel
                    }
            } else when (paymentType) {
                PaymentType.PAY_NOW -> {
                    // The icon is chosen from cardType, and the info line shows the card digits.
                    viewBinding.paymentTypeIcon.setImageDrawable(AppUtils.getCardIcon(cardType, this))
                    viewBinding.paymentInfo.text = cardDigits
                }

                PaymentType.PAY_ON_ARRIVAL -> {
                    viewBinding.paymentTypeIcon.setImageDrawable(
                        ContextCompat.getDrawable(this, R.drawable.ic_pay_on_arrival)
                    )

                    // Only PAYMENT_PAID reads as paid; a null or any other status shows the
                    // amount-due texts.
                    if (paymentStatus == PaymentStatus.PAYMENT_PAID) {
                        viewBinding.totalLabel.text = resources.getString(R.string.ordering_total_amount_paid)
                        viewBinding.paymentInfo.text = resources.getString(R.string.paid_on_arrival)
                    } else {
                        viewBinding.totalLabel.text = resources.getString(R.string.ordering_total_amount_due)
                        viewBinding.paymentInfo.text = resources.getString(R.string.pay_on_arrival)
                    }
                }

                else -> {}
            }

            // This runs after every branch, including the client-specific one.
            viewBinding.amountPaidField.text = amountPaid
        }
    }

    override fun createBinding(view: View): ReceiptPaymentBinding {
        return ReceiptPaymentBinding.bind(view)
    }
}
