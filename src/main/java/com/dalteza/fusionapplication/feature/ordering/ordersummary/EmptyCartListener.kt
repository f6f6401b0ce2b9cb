/*
 * On confirming the empty-cart dialog, this reports each tracked id as a cart removal through the
 * fragment, clears the shared cart, then goes back; cancel and dismiss do nothing.
 */
package com.dalteza.fusionapplication.feature.ordering.ordersummary

import com.dalteza.fusionapplication.common.CbreModalDialog
import cart.CartManager

class EmptyCartListener(
    private val trackedIds: List<String>,
    private val fragment: OrderSummaryFragment,
) : CbreModalDialog.ModalDialogListener {

    override fun onConfirm() {
        trackedIds.forEach {
            fragment.sendRemoveCartToAnalytics(it)
        }
        CartManager.clearCart()
        fragment.onBackPressed()
    }

    override fun onCancel() {}

    override fun onDismiss() {}
}
