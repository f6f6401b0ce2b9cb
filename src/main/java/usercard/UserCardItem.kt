/*
 * A list row showing a user's name and tenant. The two text views are looked up in the inflated
 * view on every bind.
 */
package usercard

import android.view.View
import android.widget.TextView
import adapter.BindingItem
import androidx.viewbinding.ViewBinding
import com.dalteza.hosty.R

/**
 * The user's NFC access card: name and tenant.
 */
data class UserCardItem(val name: String, val tenant: String) : BindingItem<ViewBinding>() {
    override val layoutId = R.layout.item_user_card
    /**
     * Every instance has the same key, whatever the name or tenant.
     */
    override val itemKey = "UserCardItem"

    override fun bindView(viewBinding: ViewBinding, position: Int) {
        viewBinding.root.findViewById<TextView>(R.id.userCardName).text = name
        viewBinding.root.findViewById<TextView>(R.id.userCardTenant).text = tenant
    }

    /**
     * Wraps the view in a ViewBinding whose root is the view itself.
     */
    override fun createBinding(view: View) = ViewBinding { view }
}
