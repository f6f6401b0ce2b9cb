/*
 * Presenter for an event detail screen: it asks the interactor to load an event, then turns the
 * first returned event and one chosen session into a list of binding items for the view, plus a
 * footer state. Session choice is shared state: selectedSessionId and selectedIndex are set by
 * loadEvent, by a default pick of the first open session, or by a session chip tap, and
 * populateDetails reads them to rebuild the whole list. Each interactor callback hides the loading
 * indicator that the matching request showed. A cancellation resets the session's booking fields
 * locally and rebuilds, and an ad hoc cost request keeps its payload so checkout gets it.
 */
package event.detail

import androidx.core.content.ContextCompat
import adapter.BindingItem
import com.dalteza.fusionapplication.common.base.BasePresenter
import com.dalteza.fusionapplication.common.base.ContextWrapper
import com.dalteza.fusionapplication.common.base.ResourceWrapper
import com.dalteza.fusionapplication.data.model.request.adhocorder.AdHocOrderCostRequest
import com.dalteza.fusionapplication.data.model.request.adhocorder.CaptureFieldsModel
import com.dalteza.fusionapplication.data.model.response.events.EventCancellationResponse
import com.dalteza.fusionapplication.data.model.response.events.EventDetails
import com.dalteza.fusionapplication.data.model.response.events.EventSession
import com.dalteza.fusionapplication.data.model.response.events.Events
import com.dalteza.fusionapplication.feature.concierge.request.AdHocOrderCostItem
import com.dalteza.fusionapplication.feature.events.ModelEventList
import com.dalteza.fusionapplication.feature.events.details.EventSessionStatus
import com.dalteza.fusionapplication.utility.AppUtils
import com.dalteza.fusionapplication.utility.StringHelper
import com.dalteza.hosty.R
import eventitems.BookButtonItem
import eventitems.BookingInfoItem
import eventitems.DescriptionItem
import eventitems.EventBookingInfoItem
import eventitems.EventDescriptionItem
import eventitems.EventInfoItem
import eventitems.EventTitleItem
import eventitems.SessionItem
import eventitems.SessionListItem
import com.dalteza.fusionapplication.utility.StringUtils
import extensions.buildSpannable
import extensions.concat
import extensions.spannableOf
import extensions.strikeThrough
import extensions.withColor
import helpers.AppToModel
import helpers.DateTextFormatter
import model.ThemeModel
import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * Acts as the interactor's listener, so load, cancel and cost results all come back here.
 * loadEvent has to run first, because cancelBooking and the footer click read fields that only
 * populateDetails fills.
 */
class EventDetailPresenter(
    private val display: EventDetailView,
    private val interactor: EventDetailInteractor,
    private val resourceWrapper: ResourceWrapper,
    private val contextWrapper: ContextWrapper,
    private val themeModel: ThemeModel
) : BasePresenter(), EventDetailInteractor.Listener {

    /**
     * Position in the details' session list. It picks the shown session outside cancel/book mode
     * and is handed to the view on a footer click.
     */
    private var selectedIndex: Int = 0
    /**
     * Every loaded event in mapped form, passed to the view when the footer button is clicked.
     */
    private var eventList: ArrayList<ModelEventList>? = null
    private var eventDetails: EventDetails? = null
    private var eventName: String? = null
    private var eventCode: String? = null
    /**
     * Set by loadEvent, by buildDateItem and by selectSessionIndex. While null, populateDetails
     * picks a default open session.
     */
    private var selectedSessionId: String? = null
    /**
     * Start date of the shown session, formatted by buildDateItem. Cancellation and the cancel
     * detail screen use it.
     */
    private var sessionDate: String? = null
    private var dateText = ""
    /**
     * Rebuilt from nothing on each populateDetails call. Every caller clears it first, or items
     * from the previous build would stay in the list.
     */
    private val displayItems = ArrayList<BindingItem<*>>()
    /**
     * Built by populateDetails and reused by addToCalendar, so a calendar entry shows the same
     * location as the title row.
     */
    private var locationText = ""
    private var descriptionText = ""

    /**
     * Kept from requestAdHocOrderCost so the checkout screen gets the same payload once the cost
     * arrives.
     */
    private var payLoadData: Map<String, Any?> = LinkedHashMap()

    /**
     * Sends the event id, session id and date last set by populateDetails. The result comes back
     * through one of the listener callbacks.
     */
    fun cancelBooking() {
        display.showLoading()
        interactor.cancelBooking(eventCode, selectedSessionId, sessionDate)
    }

    /**
     * Parses both session dates and shifts each into the session's time zone before handing them
     * to the view. If either date is missing or parses to null, nothing is added.
     */
    private fun addToCalendar(session: EventSession?) {
        session?.let {
            val rawStart = it.getStartDate()?.let { date -> StringUtils.parseDate(date) }
            val rawEnd = it.getEndDate()?.let { date -> StringUtils.parseDate(date) }

            if (rawStart != null && rawEnd != null) {
                val startMillis = AppUtils.convertToTimeZone(rawStart.time, it.getTimeZone())
                val endMillis = AppUtils.convertToTimeZone(rawEnd.time, it.getTimeZone())

                display.addBookingToCalendar(
                    title = eventName,
                    location = locationText,
                    description = descriptionText,
                    startMillis = startMillis,
                    endMillis = endMillis
                )
            }
        }
    }

    /**
     * Adds a join row only for a BOOKED session that has a non-blank link. Tapping the row passes
     * the link to the view.
     */
    private fun addMeetingLink(
        session: EventSession,
        sessionStatus: EventSessionStatus
    ) {
        val hasLink = !session.getMeetingLink().isNullOrBlank()

        if (hasLink && sessionStatus == EventSessionStatus.BOOKED) {
            displayItems.add(
                EventInfoItem(
                    title = withColor(
                        themeModel.textColor
                            ?: resourceWrapper.getColor(R.color.text_color),
                        resourceWrapper.getString(R.string.event_join_via_link)
                    ),
                    icon = R.drawable.ic_camera_studio,
                    key = "meetingLink",
                    onClick = {
                        display.presentMeetingLinkTapped(session.getMeetingLink())
                    }
                )
            )
        }
    }

    /**
     * When a discounted cost exists, the title reads as the cost, then the original cost in grey
     * with a strike-through, then the discounted cost in green, separated by two spaces. Otherwise
     * it shows only the cost. The row is marked free only when the session is sold out with
     * booking flag "0".
     */
    private fun buildCostItem(
        session: EventSession?,
        details: EventDetails,
        total: String?,
        code: String?
    ): EventInfoItem {
        return EventInfoItem(
            title = if (details.getDiscountedCost().isNotBlank()) {
                buildSpannable {
                    spannableOf(details.getCost() + "  ")
                        .concat(
                            withColor(
                                ContextCompat.getColor(
                                    contextWrapper.appContext,
                                    R.color.disabled_grey
                                ),
                                strikeThrough(details.getOriginalCost())
                            )
                        )
                        .concat(
                            withColor(
                                ContextCompat.getColor(
                                    contextWrapper.appContext,
                                    R.color.success_green
                                ),
                                "  " + details.getDiscountedCost()
                            )
                        )
                }
            } else {
                buildSpannable { spannableOf(details.getCost()) }
            },
            subtitle = "",
            icon = R.drawable.ic_credit_card,
            isFree = session?.isSoldOut() == true && session.getBookingFlag() == "0",
            strikeThrough = session?.getIsCancelled() == true,
            key = "cost",
            totalCostValue = total,
            totalCostCode = code,
            costCode = session?.getIsBookable()
        )
    }

    /**
     * Besides building the row, it sets dateText, sessionDate and selectedSessionId from the given
     * session. Whatever session gets this row becomes the one used for cancellation, the calendar
     * and the view's date text.
     */
    private fun buildDateItem(session: EventSession?): EventInfoItem {

        // The time zone label is passed only when the session has a non-empty time zone. Otherwise
        // the formatter gets null.
        val formatted = DateTextFormatter.format(
            rawDate = session?.getSessionDate() ?: "",
            noExtaDatesCount = session?.getExtraDatesCount(),
            timeZone = if (!StringUtils.isNotEmpty(session?.getTimeZone()))
                null else session?.getTimeZoneLabel()
        )

        dateText = formatted
        sessionDate = StringUtils.formatDate(session?.getStartDate())
        selectedSessionId = session?.getSessionId()

        return EventInfoItem(
            title = buildSpannable { spannableOf(session?.getDateLabel() ?: "") },
            subtitle = dateText,
            icon = R.drawable.ic_calendar,
            isFree = false,
            strikeThrough = session?.getIsCancelled() == true,
            key = "date",
            totalCostValue = null,
            totalCostCode = null,
            costCode = null
        )
    }

    /**
     * With isCancelOrBookClasses true, the session is found by id and no chip list is built.
     * Otherwise it is taken by selectedIndex. Rows are added in a fixed order: title, chips,
     * booking info, date, location, meeting link, cost, calendar button, then description and
     * booking info. The list then goes to the view and the footer is updated.
     */
    private fun populateDetails(isFromOrderPayment: Boolean?, isCancelOrBookClasses: Boolean) {
        val details = eventDetails ?: return

        eventName = details.getTitle()
        eventCode = details.getId()
        descriptionText = details.getDescription() ?: ""

        // Default to the first session that is open and neither booked nor sold out
        if (selectedSessionId == null) {
            selectedSessionId = details.getSessions()?.firstOrNull { session ->
                session.getBookingFlag() == "0" &&
                        !session.isSoldOut() &&
                        session.getIsBookable() == true
            }?.getSessionId()
        }

        // Turns a known session id into its index. If the id matches no session, selectedIndex
        // keeps its old value.
        if (!isCancelOrBookClasses && selectedSessionId != null) {
            details.getSessions()?.any { it.getSessionId() == selectedSessionId }?.let {
                if (it) {
                    selectedIndex = details.getSessions()?.indexOfFirst { session ->
                        session.getSessionId() == selectedSessionId
                    } ?: 0
                }
            }
        }

        // Sessions whose status or ids change are looked up again on each call, so the item rows
        // always reflect the current session objects.
        val session =
            if (isCancelOrBookClasses) {
                details.getSessions()?.firstOrNull { it.getSessionId() == selectedSessionId }
            } else {
                details.getSessions()?.get(selectedIndex)
            }
        val sessionStatus = getSessionStatus(session)

        // Inside a building, the text is the building name, followed by ", " and the address when
        // one exists. For example, building "B" with address "A" gives "B, A". Outside a building
        // it is just the address, or empty.
        locationText = if (details.isInBuilding()) {
            details.getBuildingName() + if (details.getAddress().isNullOrEmpty()) "" else ", " + (details.getAddress() ?: "")
        } else {
            details.getAddress() ?: ""
        }

        val sessionItems = mutableListOf<SessionItem>()

        displayItems.add(EventTitleItem(details.getTitle(), locationText, details.getImage()))

        // Chips appear only when there is more than one session. Each chip's tap calls
        // selectSessionIndex with its own position.
        if (!isCancelOrBookClasses) {
            details.getSessions()?.let { sessions ->
                if (sessions.size > 1) {
                    sessions.forEachIndexed { index, sessionItem ->
                        val status = getSessionStatus(sessionItem)
                        sessionItems.add(
                            SessionItem(
                                session = sessionItem,
                                time = StringUtils.formatTime(sessionItem.getStartDate()),
                                isSelected = index == selectedIndex,
                                matchingChips = sessions.size,
                                sessionStatus = status
                            ) {
                                selectSessionIndex(index)
                            }
                        )
                    }
                    displayItems.add(
                        SessionListItem(
                            sessions = sessionItems,
                            selectedIndex = selectedIndex
                        )
                    )
                }
            }
        }
        // Booking info is shown both for confirmed bookings and for bookings whose cancellation or
        // refund is pending.
        val isCancelling = sessionStatus == EventSessionStatus.CANCELLING
        if (sessionStatus == EventSessionStatus.BOOKED || isCancelling) {
            displayItems.add(
                BookingInfoItem(
                    session = session,
                    sessionStatus = sessionStatus,
                    bookingCode = session?.getBookingCode()
                )
            )
        }

        // Must be built for the chosen session, since it also records that session's id and date
        // for later calls.
        displayItems.add(buildDateItem(session))

        // The row title is the building name inside a building, or a generic location label
        // otherwise. The row is skipped only when both the title and the address are empty.
        val locationTitle = if (details.isInBuilding()) {
            details.getBuildingName() ?: ""
        } else {
            resourceWrapper.getString(R.string.event_location)
        }

        if (locationTitle.isNotEmpty() || !details.getAddress().isNullOrEmpty()) {
            displayItems.add(
                EventInfoItem(
                    title = buildSpannable { spannableOf(locationTitle) },
                    subtitle = details.getAddress(),
                    icon = R.drawable.ic_location,
                    isFree = false,
                    strikeThrough = session?.getIsCancelled() == true,
                    key = "location",
                    totalCostValue = null,
                    totalCostCode = null,
                    costCode = null
                )
            )
        }

        session?.let { addMeetingLink(it, sessionStatus) }

        displayItems.add(
            buildCostItem(
                session,
                details,
                session?.getOrderStatus(),
                session?.getOrderCode()
            )
        )

        // The add-to-calendar button appears only for a BOOKED session.
        if ((StringUtils.isNotEmpty(session?.getBookingCode()) || session?.getBookingFlag() == "1") &&
            sessionStatus == EventSessionStatus.BOOKED
        ) {
            displayItems.add(
                BookButtonItem(
                    onClick = {
                        addToCalendar(session)
                    }
                )
            )
        }

        displayItems.add(DescriptionItem(details.getDescription()))
        displayItems.add(EventDescriptionItem(details = details))
        displayItems.add(EventBookingInfoItem(session = session, key = "eventBookingInfo", bookingCancelPolicy = StringHelper.toSafeString(details.getBookingType())))

        display.presentEventList(displayItems, details, locationText, dateText)
        updateFooter(session, details, isFromOrderPayment, session?.getIsBookable())
    }

    /**
     * Rebuilds the screen in normal mode for the tapped chip, then marks the chip as selected. The
     * SessionListItem is present here because chip taps come only from it, and it is built only
     * for more than one session.
     */
    private fun selectSessionIndex(index: Int) {
        selectedIndex = index
        selectedSessionId = eventDetails?.getSessions()?.get(selectedIndex)?.getSessionId()

        displayItems.clear()
        populateDetails(false, false)

        (displayItems.first { it is SessionListItem } as SessionListItem)
            .updateSelection(selectedIndex)
    }

    /**
     * Booking is enabled in the footer only when the event's booking type is "1". The button's
     * label and state come from the cost and the session status.
     */
    private fun updateFooter(
        session: EventSession?,
        details: EventDetails,
        isFromOrderPayment: Boolean?,
        isBookable: Boolean?
    ) {
        val sessionStatus = getSessionStatus(session)
        display.updateFooterButton(
            details.getCost() ?: "",
            details.getBookingType() == "1",
            sessionStatus,
            session
        )
    }

    /**
     * Only the first event supplies the details. All events are kept in mapped form for the footer
     * click.
     */
    override fun onEventsLoaded(events: Events?, checkOutTitle: String?, isFromOrderPayment: Boolean?, isCancelOrBookClasses: Boolean) {
        display.hideLoading()
        displayItems.clear()
        eventList = events?.getEvents()?.map { AppToModel.map(it) } as ArrayList<ModelEventList>?
        eventDetails = events?.getEvents()?.get(0)
        populateDetails(isFromOrderPayment, isCancelOrBookClasses)
    }

    /**
     * Every session whose id matches the response is reset to not booked, not sold out and with an
     * empty booking code, and then the screen is rebuilt in normal mode. The cancel detail screen
     * is skipped when the event price is exactly 0.0.
     */
    override fun onCancellationSuccess(response: EventCancellationResponse?) {
        display.hideLoading()
        displayItems.clear()

        val classes = eventDetails?.getSessions() ?: emptyList()

        classes
            .filter { it.getSessionId() == response?.getSessionId() }
            .forEach { classItem ->
                classItem.setBookingFlag("0")
                classItem.setSoldOut(false)
                classItem.setBookingCode("")
            }

        populateDetails(false, false)

        if (eventDetails?.getPrice() == 0.0f) return

        display.displayEventCancelDetailScreen(eventName, sessionDate)
    }

    override fun onError(error: String?) {
        display.hideLoading()
        display.showErrorMsg()
    }

    override fun onAdHocCostLoaded(cost: AdHocOrderCostItem) {
        display.hideLoading()
        display.presentCheckoutScreen(cost, payLoadData)
    }

    override fun onGenericError() {
        display.hideLoading()
        display.showError(R.string.generic_error_message)
    }

    /**
     * The first matching case wins. For example, a session with order status "pending_refund" and
     * booking flag "1" is CANCELLING, not BOOKED. CANCELLED requires the cancelled flag together
     * with a "refunded" or "rejected" status, and the status checks ignore case. A null session
     * falls through to NORMAL.
     */
    fun getSessionStatus(session: EventSession?): EventSessionStatus {
        val status = session?.getOrderStatus()
        return when {
            status.equals("pending_approval", true) ||
                    status.equals("pending_refund", true)-> EventSessionStatus.CANCELLING

            session?.getIsCancelled() == true && (session.getOrderStatus().equals("refunded", true) || session.getOrderStatus().equals("rejected", true)) ->
                EventSessionStatus.CANCELLED

            session?.getBookingFlag() == "1" && StringUtils.isNotEmpty(session.getBookingCode()) && session.getIsCancelled() == false ->
                EventSessionStatus.BOOKED

            session?.isSoldOut() == true ->
                EventSessionStatus.SOLD_OUT

            session?.isSoldOut() == false && session.getIsBookable() == false ->
                EventSessionStatus.CLOSED

            else ->
                EventSessionStatus.NORMAL // Book class
        }
    }

    /**
     * Hands the view the current index, the mapped events, and the date and name set by the last
     * populateDetails.
     */
    fun onFooterButtonClick() {
        display.handleFooterButtonClicking(
            selectedIndex, eventList, sessionDate, eventName
        )
    }

    /**
     * Stores the session id before loading, so populateDetails selects that session. If it is
     * null, the first open, unbooked session that is not sold out is chosen.
     */
    fun loadEvent(eventId: String, bookingId: String?, sessionId: String?, isCancelled: Boolean?, fromMyBookings: Boolean) {
        display.showLoading()
        selectedSessionId = sessionId
        interactor.loadEvent(eventId, bookingId, isCancelled, fromMyBookings)
    }

    /**
     * Builds the cost request from the payload keys "capture_fields", "eventid", "sessionid" and
     * "session_time". The same map is later given to the checkout screen by onAdHocCostLoaded.
     */
    fun requestAdHocOrderCost(payLoadData: Map<String, Any?>) {
        this.payLoadData = payLoadData
        display.showLoading()
        val request = AdHocOrderCostRequest().apply {
            orderType = AdHocOrderCostRequest.EVENT_REQUEST
            captureFields = payLoadData["capture_fields"] as ArrayList<CaptureFieldsModel>
            eventId = payLoadData["eventid"] as String?
            sessionId = payLoadData["sessionid"] as String?
            sessionTime = payLoadData["session_time"] as String
        }
        interactor.fetchAdHocOrderCost(request)
    }

    /**
     * Screen operations the presenter calls. Loading and error display come from BaseView.
     */
    interface EventDetailView : BasePresenter.BaseView {
        fun presentEventList(displayItems: List<BindingItem<*>>, eventDetails: EventDetails?, locationName:String?,date:String?)
        fun presentMeetingLinkTapped(link: String?)
        fun addBookingToCalendar(title: String?, location: String?, description: String?, startMillis: Long, endMillis: Long)
        fun updateFooterButton(classCost: String, bookingEnabled: Boolean, sessionStatus: EventSessionStatus, session: EventSession?)
        fun handleFooterButtonClicking(index: Int, eventsList: ArrayList<ModelEventList>?, date: String?, eventName: String?)
        fun showErrorMsg()
        fun presentCheckoutScreen(cost: AdHocOrderCostItem, payLoadData: Map<String, Any?>)
        fun displayEventCancelDetailScreen(eventName: String?, date: String?)
    }
}
