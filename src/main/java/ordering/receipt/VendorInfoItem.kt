/*
 * Binds a vendor card that shows the name, address and phone through bindText, with a close button
 * that calls the supplied onClose.
 */
package ordering.receipt

import extensions.bindText
import android.view.View
import app.ui.binding.VendorInfoBinding
import com.dalteza.hosty.R
import adapter.BindingItem

class VendorInfoItem(
    private val vendorName: String?,
    private val vendorAddress: String?,
    private val vendorPhone: String?,
    private val onClose: () -> Unit
) : BindingItem<VendorInfoBinding>() {
    override val layoutId = R.layout.row_receipt_vendor_info
    /**
     * The key is a constant, so all instances share it.
     */
    override val itemKey = "vendor_info"

    override fun bindView(viewBinding: VendorInfoBinding, position: Int) {
        viewBinding.tvVendorName.bindText(vendorName)
        viewBinding.tvVendorAddress.bindText(vendorAddress)
        viewBinding.tvVendorPhone.bindText(vendorPhone)

        // setOnClickListener replaces any earlier listener, so after a rebind only the latest
        // item's onClose runs.
        viewBinding.closeButton.setOnClickListener {
            onClose()
        }
    }

    override fun createBinding(view: View): VendorInfoBinding {
        return VendorInfoBinding.bind(view)
    }
}
