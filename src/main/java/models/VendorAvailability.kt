/*
 * An opening-hours row that reuses the labeled text layout. The day goes in the title, the hours
 * in the description, and the amount label stays hidden.
 */
package models

import android.view.View
import adapter.BindingItem
import app.ui.binding.LabeledTextBinding
import com.dalteza.hosty.R

/** One opening-hours row of the vendor details sheet: day name and its hours. */
data class VendorAvailability(val dayName: String, val time: String) : BindingItem<LabeledTextBinding>() {
    override val layoutId = R.layout.labeled_text
    /**
     * The day name is the key, so two rows for the same day share one key.
     */
    override val itemKey = dayName

    override fun bindView(viewBinding: LabeledTextBinding, position: Int) {
        viewBinding.titleLabel.text = dayName
        viewBinding.descriptionLabel.text = time
        // Hidden on every bind because the same layout shows prices elsewhere.
        viewBinding.amountLabel.visibility = View.GONE
    }

    override fun createBinding(view: View) = LabeledTextBinding.bind(view)
}
