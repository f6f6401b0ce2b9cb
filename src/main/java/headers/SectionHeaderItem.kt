/*
 * Binds one section header row into its layout. The title and action label go to a
 * HeaderWithIconView whose action callback runs onAction, and the subtitle goes to a separate text
 * view below it.
 */
package headers

import adapter.BindingItem
import android.view.View
import androidx.viewbinding.ViewBinding
import com.dalteza.fusionapplication.customview.HeaderWithIconView
import com.dalteza.hosty.R
import extensions.bindText

/** A section title with an optional action ("Edit"). */
class SectionHeaderItem(val title: String, val subtitle: String?, val actionText: String?, val onAction: () -> Unit) :
    BindingItem<ViewBinding>() {
    override val layoutId = R.layout.section_header_item
    /**
     * The title doubles as the item key, so two headers with the same title share one key.
     */
    override val itemKey = title

    override fun bindView(viewBinding: ViewBinding, position: Int) {
        viewBinding.root.findViewById<HeaderWithIconView>(R.id.sectionHeader).setHeader(title, null, actionText) { onAction() }
        viewBinding.root.findViewById<android.widget.TextView>(R.id.sectionSubtitle).bindText(subtitle)
    }

    /**
     * Wraps the view in a bare ViewBinding whose root is the view itself; bindView then finds its
     * children by id.
     */
    override fun createBinding(view: View) = ViewBinding { view }
}
