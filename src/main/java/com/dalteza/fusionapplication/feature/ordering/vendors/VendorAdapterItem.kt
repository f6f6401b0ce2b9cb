/*
 * One row in the vendor list, with its tap handled by the presenter's callback.
 */
package com.dalteza.fusionapplication.feature.ordering.vendors

import android.view.View
import adapter.BindingItem
import app.ui.binding.LabeledTextBinding
import com.dalteza.fusionapplication.data.model.response.ordering.VendorDetail
import com.dalteza.hosty.R
import extensions.bindText

/** One vendor card of the vendor list: name, "category · location", opening status; a tap chooses it. */
class VendorAdapterItem(
    val vendorDetails: VendorDetail,
    private val status: String?,
    private val onClick: () -> Unit,
) : BindingItem<LabeledTextBinding>() {
    override val layoutId = R.layout.labeled_text
    /**
     * Keyed by vendor id, so the list can match rows for the same vendor across updates.
     */
    override val itemKey = vendorDetails.vendorID.orEmpty()

    override fun bindView(viewBinding: LabeledTextBinding, position: Int) {
        viewBinding.titleLabel.text = vendorDetails.name
        // Null category or location is skipped before joining; for example only a category "Cafe"
        // shows just "Cafe".
        viewBinding.descriptionLabel.bindText(listOfNotNull(vendorDetails.category, vendorDetails.location).joinToString(" · "))
        viewBinding.amountLabel.bindText(status)
        viewBinding.root.setOnClickListener { onClick() }
    }

    override fun createBinding(view: View) = LabeledTextBinding.bind(view)
}
