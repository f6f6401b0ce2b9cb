/*
 * A warning card with a message, an action button and a dismiss button. Its factory fills the
 * message from the NFC-off warning string. Both buttons only call the supplied callbacks, so
 * removing the card or opening settings is left to the caller.
 */
package warning

import android.view.View
import android.widget.TextView
import adapter.BindingItem
import androidx.viewbinding.ViewBinding
import com.dalteza.fusionapplication.common.base.ResourceWrapper
import com.dalteza.hosty.R

/**
 * Card telling that NFC is off: its action opens the NFC settings, dismiss removes it.
 */
class WarningItem(
    private val message: String,
    private val onDismiss: () -> Unit,
    private val onAction: () -> Unit
) : BindingItem<ViewBinding>() {
    override val layoutId = R.layout.item_chubb_warning
    /**
     * Every warning card shares this fixed key.
     */
    override val itemKey = "WarningItem"

    override fun bindView(viewBinding: ViewBinding, position: Int) {
        val root = viewBinding.root
        root.findViewById<TextView>(R.id.warningMessage).text = message
        // These listeners replace those from any earlier bind when the view is reused.
        root.findViewById<View>(R.id.warningAction).setOnClickListener { onAction() }
        root.findViewById<View>(R.id.warningDismiss).setOnClickListener { onDismiss() }
    }

    override fun createBinding(view: View) = ViewBinding { view }

    companion object {
        /**
         * Returns the general item type, so callers can put the card into lists of mixed items.
         */
        fun create(resourceWrapper: ResourceWrapper, onDismiss: () -> Unit, onAction: () -> Unit): BindingItem<*> =
            WarningItem(resourceWrapper.getString(R.string.chubb_nfc_off_warning), onDismiss, onAction)
    }
}
