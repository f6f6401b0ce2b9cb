/*
 * Binds the receipt header row from nullable order fields. Each field sets its text and shows its
 * group only when the value is non-empty. Custom fields are rebuilt as ReceiptFieldRow children on
 * every bind. A callback then reports that layout is complete.
 */
package ordering.receipt

import com.dalteza.fusionapplication.utility.StringUtils
import android.view.View
import app.ui.binding.ReceiptDetailsBinding
import com.dalteza.fusionapplication.common.consts.AppConsts
import com.dalteza.fusionapplication.common.consts.ClientConfig
import com.dalteza.fusionapplication.data.model.response.ordering.OrderStatus
import com.dalteza.fusionapplication.data.model.response.ordering.OrderingCustomFieldResponse
import com.dalteza.hosty.R
import widget.ReceiptFieldRow
import mappers.PaymentTypeMapper
import adapter.BindingItem

data class ReceiptDetailsAdapterItem(
    val orderId: String?,
    val orderStatus: OrderStatus?,
    val statusText: String?,
    val receiptNumber: String?,
    val orderDate: String?,
    val deliveryInfo: String?,
    val collectionCode: String?,
    val customFields: ArrayList<OrderingCustomFieldResponse>,
    val onFinishedLayingOut: () -> Unit
) : BindingItem<ReceiptDetailsBinding>() {
    override val layoutId = R.layout.row_receipt_details
    /**
     * The key is a constant, so every instance shares it whatever its contents.
     */
    override val itemKey = "ReceiptDetailsViewModel"

    override fun bindView(viewBinding: ReceiptDetailsBinding, position: Int) {
        // apply makes the view's context `this`, which the status mapper and each ReceiptFieldRow
        // receive.
        viewBinding.root.context.apply {
            // A null statusText is passed as an empty fallback, and the mapper derives the shown
            // text from orderStatus.
            viewBinding.tvStatus.text =
                PaymentTypeMapper.getStatusText(
                    orderStatus,
                    this,
                    statusText ?: ""
                )

            viewBinding.tvCollectionCode.text = collectionCode
            viewBinding.codeGroup.visibility =
                if (StringUtils.isNotEmpty(collectionCode)) View.VISIBLE else View.GONE

            viewBinding.tvReceiptNumber.text = receiptNumber
            // The receipt number stays hidden for THE_CAMELLIAS even when it is present.
            viewBinding.receiptGroup.visibility =
                if (StringUtils.isNotEmpty(receiptNumber) && ClientConfig.client != AppConsts.CLIENT.THE_CAMELLIAS) View.VISIBLE else View.GONE

            // Kotlin renders a null as "null", so orderDate null and orderId "42" give "null
            // (42)", but the group below is then GONE because both values must be non-empty.
            viewBinding.tvOrderPlaced.text = "$orderDate ($orderId)"
            viewBinding.orderPlacedGroup.visibility =
                if (StringUtils.isNotEmpty(orderDate) && StringUtils.isNotEmpty(orderId)) View.VISIBLE else View.GONE

            viewBinding.tvDelivered.text = deliveryInfo
            viewBinding.deliveredGroup.visibility =
                if (StringUtils.isNotEmpty(deliveryInfo)) View.VISIBLE else View.GONE

            // Rows of an earlier bind are removed first, so a rebound row shows each field once.
            viewBinding.customFieldsContainer.removeAllViews()
            // Each custom field, in list order, becomes one row showing its title and value.
            customFields.forEach {
                viewBinding.customFieldsContainer.addView(
                    ReceiptFieldRow(this@apply).apply {
                        this.setField(it.title, it.value)
                    }
                )
            }
            // Runs once, after all rows are added, also when there are none.
            onFinishedLayingOut()
        }
    }

    override fun createBinding(view: View): ReceiptDetailsBinding {
        return ReceiptDetailsBinding.bind(view)
    }
}
