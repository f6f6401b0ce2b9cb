/*
 * Maps a vendor's payment settings and an order's status into the text and choices the ordering
 * screens show. Every mapping drops INVALID_TYPE, so unknown types never reach the interface.
 * Callers pass in a ResourceWrapper or Context to supply the localized strings.
 */
package mappers

import android.content.Context
import com.dalteza.fusionapplication.common.base.ResourceWrapper
import com.dalteza.fusionapplication.data.PaymentType
import com.dalteza.fusionapplication.data.model.response.ordering.OrderStatus
import com.dalteza.fusionapplication.data.model.response.ordering.VendorDetail
import com.dalteza.fusionapplication.feature.payment.selectpayment.model.PaymentType as PaymentMethodType
import com.dalteza.hosty.R

/** How a vendor takes payment, for its details: its own label, else its payment types by name. */
object PaymentTypeMapper {
    /**
     * A non-empty paymentLabel always wins. Otherwise the types are named in order and joined, so
     * [PAY_NOW, PAY_ON_ARRIVAL] gives the card text, " / ", then the pay-on-arrival text.
     */
    fun getPaymentType(vendorDetail: VendorDetail, resourceWrapper: ResourceWrapper): String? =
        vendorDetail.paymentLabel?.takeIf { it.isNotEmpty() }
            ?: vendorDetail.paymentTypes.orEmpty().mapNotNull {
                when (it) {
                    PaymentType.PAY_NOW -> resourceWrapper.getString(R.string.ordering_payment_card)
                    PaymentType.PAY_ON_ARRIVAL -> resourceWrapper.getString(R.string.pay_on_arrival)
                    PaymentType.INVALID_TYPE -> null
                }
            }.joinToString(" / ").takeIf { it.isNotEmpty() }

    /** The payment picker's choices for a vendor's payment types: card for pay now, later for pay on arrival. */
    fun map(types: List<PaymentType>?): List<PaymentMethodType> = types.orEmpty().mapNotNull {
        // Keeps the vendor's order, and the same type twice gives the same choice twice.
        when (it) {
            PaymentType.PAY_NOW -> PaymentMethodType.CARD
            PaymentType.PAY_ON_ARRIVAL -> PaymentMethodType.LATER
            PaymentType.INVALID_TYPE -> null
        }
    }

    /** An order's status as shown on its receipt; [fallback] (the server's text) when there is no status. */
    fun getStatusText(status: OrderStatus?, context: Context, fallback: String): CharSequence = when (status) {
        OrderStatus.RECEIVED -> context.getString(R.string.order_status_received)
        OrderStatus.PROCESSING -> context.getString(R.string.order_status_processing)
        OrderStatus.READY -> context.getString(R.string.order_status_ready)
        OrderStatus.COMPLETED -> context.getString(R.string.order_status_completed)
        OrderStatus.CANCELLED -> context.getString(R.string.order_status_cancelled)
        // Only a missing status uses the server's text; every known status uses local strings.
        null -> fallback
    }
}
