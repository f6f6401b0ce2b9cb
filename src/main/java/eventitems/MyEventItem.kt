/*
 * Shows one booked session in the My bookings list with its title, time and booking id. A tap on
 * the row runs onClick, and the cancel action runs onCancel. The cancel action is shown only for
 * cancellable bookings.
 */
package eventitems

import adapter.BindingItem
import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.dalteza.fusionapplication.common.base.ResourceWrapper
import com.dalteza.hosty.R

/** One booking in My bookings: tap opens it, the cancel action asks to cancel it. */
class MyEventItem(
    val eventId: String?,
    val bookingId: String?,
    val title: String?,
    val sessionTime: String,
    private val cancellable: Boolean,
    private val onClick: () -> Unit,
    private val onCancel: () -> Unit
) : BindingItem<ViewBinding>() {
    override val layoutId = R.layout.my_event_item
    /**
     * A null bookingId becomes an empty key, so all such rows share the same key.
     */
    override val itemKey = bookingId.orEmpty()

    override fun bindView(viewBinding: ViewBinding, position: Int) {
        val root = viewBinding.root
        root.findViewById<TextView>(R.id.myEventTitle).text = title
        root.findViewById<TextView>(R.id.myEventTime).text = sessionTime
        root.findViewById<TextView>(R.id.myEventBookingId).text =
            ResourceWrapper.getInstance().getString(R.string.my_booking_id, bookingId)
        // When the booking can't be cancelled, the action is hidden and takes no space, but its
        // listener is still set below.
        root.findViewById<View>(R.id.myEventCancel).visibility = if (cancellable) View.VISIBLE else View.GONE
        root.findViewById<View>(R.id.myEventCancel).setOnClickListener { onCancel() }
        // The row's own listener is separate from the cancel action's, so a tap on the cancel view
        // runs onCancel rather than onClick.
        root.setOnClickListener { onClick() }
    }

    override fun createBinding(view: View) = ViewBinding { view }
}
