/*
 * A list row for one event showing title, date text and cost, plus a booked marker when any
 * session is booked. A click anywhere on the row runs the supplied action.
 */
package viewmodel

import adapter.BindingItem
import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.dalteza.hosty.R

/** One row of the All events list. */
class EventViewModel(
    val eventId: String?,
    val title: String?,
    val dateText: String,
    val cost: String?,
    val sessions: List<SessionViewModel>?,
    private val onClick: () -> Unit
) : BindingItem<ViewBinding>() {

    /**
     * The booking flag and count are mutable fields. The marker reflects changes to them only when
     * the row is bound again.
     */
    class SessionViewModel(val sessionId: String?, var booked: Boolean, var bookedCount: String)

    override val layoutId = R.layout.event_view_model
    /**
     * A null event id gives an empty key, which every row without an id shares.
     */
    override val itemKey = eventId.orEmpty()

    override fun bindView(viewBinding: ViewBinding, position: Int) {
        val root = viewBinding.root
        root.findViewById<TextView>(R.id.eventTitle).text = title
        root.findViewById<TextView>(R.id.eventDate).text = dateText
        root.findViewById<TextView>(R.id.eventCost).text = cost
        root.findViewById<TextView>(R.id.eventBooked).visibility =
            if (sessions?.any { it.booked } == true) View.VISIBLE else View.GONE
        root.setOnClickListener { onClick() }
    }

    override fun createBinding(view: View) = ViewBinding { view }
}
