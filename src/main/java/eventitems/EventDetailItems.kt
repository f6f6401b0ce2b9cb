/*
 * Defines the rows of the event detail list as binding items that share one base class. The base
 * class wraps the inflated view and finds children by id on every bind, so rows hold no view
 * references between binds. Every row passes its layout and a fixed or data-derived key to the
 * base class. Most rows show text through bindText, which hides the view when the text is null or
 * empty, so a row with nothing to say collapses. SessionListItem fills a nested horizontal list
 * with SessionItem rows through ViewUtils.setItems.
 */
package eventitems

import adapter.BindingItem
import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.dalteza.fusionapplication.common.base.ResourceWrapper
import com.dalteza.fusionapplication.data.model.response.events.EventDetails
import com.dalteza.fusionapplication.data.model.response.events.EventSession
import com.dalteza.fusionapplication.feature.events.details.EventSessionStatus
import com.dalteza.hosty.R
import extensions.ViewUtils
import extensions.bindText
import extensions.loadImage

/** The rows of the event details list; each finds its views in its own layout. */
abstract class EventRow(override val layoutId: Int, override val itemKey: String) : BindingItem<ViewBinding>() {
    /**
     * The binding only wraps the inflated view; children are looked up again on every bind instead
     * of being cached.
     */
    override fun createBinding(view: View) = ViewBinding { view }

    /**
     * The result is declared non-null, so an id absent from the row's layout fails right here
     * rather than later.
     */
    protected fun text(viewBinding: ViewBinding, id: Int): TextView = viewBinding.root.findViewById(id)

    /**
     * Formats through the shared ResourceWrapper instance, spreading args as the format arguments.
     */
    protected fun string(id: Int, vararg args: Any?) = ResourceWrapper.getInstance().getString(id, *args)
}

/** An icon with a title and subtitle: date, location, cost or the meeting link ([key] is the row's key). */
class EventInfoItem(
    val title: CharSequence,
    val subtitle: String? = null,
    val icon: Int,
    val isFree: Boolean = false,
    val strikeThrough: Boolean = false,
    val key: String,
    val totalCostValue: String? = null,
    val totalCostCode: String? = null,
    val costCode: Boolean? = null,
    val onClick: (() -> Unit)? = null
) : EventRow(R.layout.event_info_item, key) {
    override fun bindView(viewBinding: ViewBinding, position: Int) {
        viewBinding.root.findViewById<ImageView>(R.id.infoIcon).setImageResource(icon)
        text(viewBinding, R.id.infoTitle).apply {
            text = title
            // The flag is set or cleared on every bind, so a reused view does not keep a
            // strike-through left by an earlier item.
            paintFlags = if (strikeThrough) paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            else paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        }
        // Falls back to totalCostValue when subtitle is null or empty; if both are empty, bindText
        // hides the subtitle.
        text(viewBinding, R.id.infoSubtitle).bindText(if (subtitle.isNullOrEmpty()) totalCostValue else subtitle)
        // A null onClick sets a null listener, which removes one left from an earlier item. The
        // clickable flag is set afterward because setOnClickListener always makes the view
        // clickable.
        viewBinding.root.setOnClickListener(onClick?.let { click -> View.OnClickListener { click() } })
        viewBinding.root.isClickable = onClick != null
    }
}

/**
 * The header row with image, title and location; the title is set directly, so its view stays
 * shown even when empty, while an empty location hides its line.
 */
class EventTitleItem(val title: String?, val location: String, val image: String?) :
    EventRow(R.layout.event_title_item, "title") {
    override fun bindView(viewBinding: ViewBinding, position: Int) {
        // A null or blank image cancels any pending load and clears the view instead of loading.
        viewBinding.root.findViewById<ImageView>(R.id.titleImage).loadImage(image)
        text(viewBinding, R.id.titleText).text = title
        text(viewBinding, R.id.titleLocation).bindText(location)
    }
}

/** One session chip; a tap selects the session. */
class SessionItem(
    val session: EventSession,
    val time: String,
    val isSelected: Boolean,
    val matchingChips: Int,
    val sessionStatus: EventSessionStatus,
    val onClick: () -> Unit
) : EventRow(R.layout.session_item, session.sessionId.orEmpty()) {
    override fun bindView(viewBinding: ViewBinding, position: Int) {
        text(viewBinding, R.id.sessionChip).apply {
            // Joins the date label and the time with a space and skips a null label: "Fri" and
            // "18:00" give "Fri 18:00", and a null label gives "18:00".
            text = listOfNotNull(session.dateLabel, time).joinToString(" ")
            // The qualified this is needed because, inside apply, isSelected would name the view's
            // own property.
            isSelected = this@SessionItem.isSelected
            // Sold-out and closed sessions are disabled; every other status stays tappable.
            isEnabled = sessionStatus != EventSessionStatus.SOLD_OUT && sessionStatus != EventSessionStatus.CLOSED
            setOnClickListener { onClick() }
        }
    }
}

/** The horizontal list of session chips. */
class SessionListItem(val sessions: List<SessionItem>, var selectedIndex: Int) :
    EventRow(R.layout.session_list_item, "sessions") {
    /**
     * Only records the index; nothing changes on screen until the row is bound again, and the
     * chips' own isSelected values stay as they were.
     */
    fun updateSelection(index: Int) {
        selectedIndex = index
    }

    override fun bindView(viewBinding: ViewBinding, position: Int) {
        val list = viewBinding.root.findViewById<RecyclerView>(R.id.sessionList)
        // Sets a horizontal manager once, before setItems runs, because setItems would otherwise
        // give the list a vertical one.
        if (list.layoutManager == null) {
            list.layoutManager = LinearLayoutManager(list.context, LinearLayoutManager.HORIZONTAL, false)
        }
        ViewUtils.setItems(list, sessions)
        // Brings the selected chip into view on every bind.
        list.scrollToPosition(selectedIndex)
    }
}

/** The booking of a booked (or cancellation-pending) session. */
class BookingInfoItem(val session: EventSession?, val sessionStatus: EventSessionStatus, val bookingCode: String?) :
    EventRow(R.layout.event_text_item, "bookingInfo") {
    override fun bindView(viewBinding: ViewBinding, position: Int) {
        // CANCELLING shows the pending text; every other status reads as confirmed.
        val state = if (sessionStatus == EventSessionStatus.CANCELLING) string(R.string.events_cancellation_pending)
        else string(R.string.label_booking_confirmed)
        // Shows two lines: the state first, then the formatted booking id.
        text(viewBinding, R.id.eventText).bindText(state + "\n" + string(R.string.my_booking_id, bookingCode))
    }
}

/** The "Add to calendar" button of a booked session. */
class BookButtonItem(val onClick: () -> Unit) : EventRow(R.layout.book_button_item, "addToCalendar") {
    override fun bindView(viewBinding: ViewBinding, position: Int) {
        viewBinding.root.findViewById<View>(R.id.addToCalendarButton).setOnClickListener { onClick() }
    }
}

class DescriptionItem(val description: String?) : EventRow(R.layout.event_text_item, "description") {
    /**
     * The row is hidden when description is null or empty.
     */
    override fun bindView(viewBinding: ViewBinding, position: Int) = text(viewBinding, R.id.eventText).bindText(description)
}

/** Tells that booking the event asks for its registration form. */
class EventDescriptionItem(val details: EventDetails) : EventRow(R.layout.event_text_item, "eventDescription") {
    /**
     * Shows the form line only when the event has registration fields; otherwise null hides the
     * row.
     */
    override fun bindView(viewBinding: ViewBinding, position: Int) = text(viewBinding, R.id.eventText).bindText(
        if (details.registrationFields.isNullOrEmpty()) null else string(R.string.events_registration_form, details.formName)
    )
}

/** The cancellation policy of a bookable event ([bookingCancelPolicy] is its booking type, "1" = bookable). */
class EventBookingInfoItem(val session: EventSession?, val key: String, val bookingCancelPolicy: String) :
    EventRow(R.layout.event_text_item, key) {
    override fun bindView(viewBinding: ViewBinding, position: Int) = text(viewBinding, R.id.eventText).bindText(
        when {
            // Only booking type "1" shows a policy. A cancellable value of false gives the
            // not-cancellable text, while true, null or no session at all gives the general
            // policy.
            bookingCancelPolicy != "1" -> null
            session?.cancellable == false -> string(R.string.events_not_cancellable)
            else -> string(R.string.events_cancel_policy)
        }
    )
}
