/*
 * Exercises the app's repositories end to end against the local StubServer. Every request goes
 * through call, which blocks until its callback answers on the main looper. Within a test, the
 * calls are chained so that later ones observe the server state that earlier ones created:
 * bookings, the default floor, the selected groups and placed orders. The server is started if
 * needed and reset before every test. The expected IDs, amounts and error codes are those served
 * by the stub.
 */
package com.dalteza.fusionapplication.data

import android.os.Looper
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dalteza.fusionapplication.data.model.request.adhocorder.AdHocOrderCostRequest
import com.dalteza.fusionapplication.data.model.request.concierge.GetServicesRequest
import com.dalteza.fusionapplication.data.model.request.concierge.SetServiceRequest
import com.dalteza.fusionapplication.data.model.response.adhocorder.AdHocOrderCostResponse
import com.dalteza.fusionapplication.data.model.response.concierge.ConciergeResponse
import com.dalteza.fusionapplication.data.model.response.events.BookEventResponse
import com.dalteza.fusionapplication.data.model.response.events.EventCancellationResponse
import com.dalteza.fusionapplication.data.model.response.events.Events
import com.dalteza.fusionapplication.data.model.response.ordering.OrderHistoryModel
import com.dalteza.fusionapplication.data.model.response.ordering.OrderPriceDetails
import com.dalteza.fusionapplication.data.model.response.ordering.Vendor
import com.dalteza.fusionapplication.data.model.response.qrscan.PutServiceResponse
import com.dalteza.fusionapplication.data.model.response.qrscan.SetServiceResponse
import com.dalteza.fusionapplication.data.model.response.settings.FloorsResponse
import com.dalteza.fusionapplication.data.model.response.settings.Groups
import com.dalteza.fusionapplication.data.model.response.winHms.WinHmsLedgerResponse
import com.dalteza.fusionapplication.data.repository.AdHocOrderRepository
import com.dalteza.fusionapplication.data.repository.ConciergeRepository
import com.dalteza.fusionapplication.data.repository.EventsRepository
import com.dalteza.fusionapplication.data.repository.OrderRepository
import com.dalteza.fusionapplication.data.repository.OrderingApiRepository
import com.dalteza.fusionapplication.data.repository.SettingsRepository
import com.dalteza.fusionapplication.data.repository.WinHmsRepository
import com.dalteza.fusionapplication.feature.ordering.model.CartProduct
import com.dalteza.fusionapplication.feature.payment.CardModel
import com.dalteza.stubserver.StubServer
import network.ErrorResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class DataRepositoryTest {

    /**
     * Holds whichever callback fired: the data with a null error on success, or the error with
     * null data on failure.
     */
    private class Answer<T>(val data: T?, val error: ErrorResponse?)

    /** Runs one repository call and idles the main looper until its callback answers there. */
    private fun <T> call(request: (ApiCallback<T>) -> Unit): Answer<T> {
        /**
         * Stays null until one of the two callbacks runs. The wait loop below polls it.
         */
        var answer: Answer<T>? = null
        request(object : ApiCallback<T> {
            override fun onSuccess(data: T) {
                // Success must be delivered on the main looper, not on whatever thread served the
                // request.
                assertTrue(Looper.myLooper() == Looper.getMainLooper())
                answer = Answer(data, null)
            }

            override fun onError(errorResponse: ErrorResponse) {
                answer = Answer(null, errorResponse)
            }
        })
        /**
         * Polls for up to 10 seconds. idle() runs callbacks already posted to the main looper, and
         * the 10 ms sleep gives the pending request time to post one. With no answer by the
         * deadline, the test fails with "no answer".
         */
        val deadline = System.currentTimeMillis() + 10_000
        while (answer == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return answer ?: throw AssertionError("no answer")
    }

    @Before
    fun setUp() {
        // The server has to be running before it can be reset.
        StubServer.ensureStarted()
        StubServer.reset()
    }

    @Test
    fun eventsFilterBookListAndCancelWithServerErrors() {
        val repository = EventsRepository()
        // The filter "1" returns only events E1 and E4 from the stub's data.
        val wellness = call<Events> { repository.getEvents("1", it) }
        assertEquals(listOf("E1", "E4"), wellness.data!!.events.map { it.id })

        val payload = mapOf("eventid" to "E1", "sessionid" to "S11", "session_time" to "08:00", "capture_fields" to emptyList<Any>())
        val booked = call<BookEventResponse> { repository.bookEvent(payload, it) }
        val bookingId = booked.data!!.bookingId
        // The new booking appears under my bookings as event E1, with a session whose booking code
        // equals the returned booking ID.
        assertTrue(call<Events> { repository.getMyBookings(it) }
            .data!!.events.any { it.id == "E1" && it.sessions.any { s -> s.bookingCode == bookingId } })

        // Booking the same session a second time fails with code 1120 and a message, and no data.
        val again = call<BookEventResponse> { repository.bookEvent(payload, it) }
        assertNull(again.data)
        assertEquals(1120, again.error!!.code)
        assertNotNull(again.error!!.message)

        // Cancelling returns the event and session that were booked. A second cancel of the same
        // booking fails with 1121.
        val cancelled = call<EventCancellationResponse> { repository.cancelBooking(bookingId, it) }
        assertEquals("E1", cancelled.data!!.eventID)
        assertEquals("S11", cancelled.data!!.sessionId)
        assertEquals(1121, call<EventCancellationResponse> { repository.cancelBooking(bookingId, it) }.error!!.code)
    }

    @Test
    fun settingsFloorsGroupsAndLedger() {
        val settings = SettingsRepository()
        assertEquals("FL2", call<FloorsResponse> { settings.getFloors(it) }.data!!.defaultFloorId)
        // A successful update returns no error. The next getFloors then reports FL3 instead of
        // FL2.
        assertNull(call<Any> { settings.updateDefaultFloor(3, it) }.error)
        assertEquals("FL3", call<FloorsResponse> { settings.getFloors(it) }.data!!.defaultFloorId)

        // After saving only G1, getGroups marks exactly G1 as selected.
        assertNull(call<Any> { settings.saveGroups(listOf("G1"), it) }.error)
        assertEquals(listOf("G1"), call<Groups> { settings.getGroups(it) }
            .data!!.groupList.filter { it.selected }.map { it.id })

        val ledger = WinHmsRepository()
        // The ledger is looked up by email. The known address has balance 24.5, while an unknown
        // one gets error 1501.
        assertEquals(24.5f, call<WinHmsLedgerResponse> { ledger.getWinHmsLedger(it, "jordan.lee@example.com") }.data!!.balance, 0.001f)
        assertEquals(1501, call<WinHmsLedgerResponse> { ledger.getWinHmsLedger(it, "nobody@example.com") }.error!!.code)
    }

    @Test
    fun eventCostAndConciergeAndCardsAnswerOrFail() {
        // The event cost for session S21 totals 15.0. The same request object is then switched to
        // S22, which fails with 1130.
        val payload = AdHocOrderCostRequest().apply { orderType = AdHocOrderCostRequest.EVENT_REQUEST; eventId = "E2"; sessionId = "S21" }
        assertEquals(15.0, call<AdHocOrderCostResponse> { AdHocOrderRepository().fetchAdHocOrderCost(payload, it) }
            .data!!.mapDataToAdHocOrderCost().totalCost, 0.001)
        payload.sessionId = "S22"
        assertEquals(1130, call<AdHocOrderCostResponse> { AdHocOrderRepository().fetchAdHocOrderCost(payload, it) }.error!!.code)

        val concierge = ConciergeRepository()
        // With an empty category and item CS1, only that one service comes back.
        val byItem = GetServicesRequest().apply { itemId = "CS1"; category = "" }
        assertEquals(listOf("CS1"), call<ConciergeResponse> { concierge.getServices(byItem, it) }
            .data!!.mapDataToModelConcierge().listConcierge.map { it.serviceID })
        // A null request to putServices ends in an error, not success.
        assertNotNull(call<PutServiceResponse> { concierge.putServices(null, it) }.error)
        // A pay-later request for CS5 with no other fields set is refused, and the error carries a
        // message.
        val emptyLoan = SetServiceRequest().apply { serviceId = "CS5"; paymentTiming = "pay_later" }
        assertNotNull(call<SetServiceResponse> { concierge.setServices(emptyLoan, it) }.error!!.message)

        // The stub holds three saved cards. The payment status for booking B0 of type "event"
        // fails with 1404.
        val payments = OrderingApiRepository(ApiClient.hostApi)
        assertEquals(3, call<List<CardModel>> { payments.getCards(it) }.data!!.size)
        assertEquals(1404, call<Any?> { payments.checkPaymentStatus("event", "B0", it) }.error!!.code)
    }

    @Test
    fun orderIsPricedWithOptionsTaxAndTipThenPlacedAndCancelled() {
        val orders = OrderRepository()
        // Picks vendor V1 from location 101's vendors and flattens all its menu sections into one
        // product list.
        val vendor = call<List<Vendor>> { orders.getVendors("101", null, it) }.data!!.first { it.details?.vendorID == "V1" }
        val products = vendor.menu!!.flatMap { it.products }
        // Builds a cart line for a product, keeping only those options whose itemId is listed.
        // first throws if the product ID is absent.
        fun line(id: String, options: List<String>) = products.first { it.productID == id }.let { p ->
            CartProduct(p.productID, "line-$id", p.name.orEmpty(), 2, p.price, p.options.orEmpty().filter { it.itemId in options }, p, 1, "")
        }
        val cart = listOf(line("PR1", listOf("O1")))
        // Priced with 10 and pay on arrival: subtotal 15, and a tip of 1.5, which is 10 percent of
        // it. The total of 19.5 leaves 3 for the other charges.
        val price = call<OrderPriceDetails> {
            orders.getOrderPriceDetails("", "V1", cart, null, null, null, null, 10, PaymentType.PAY_ON_ARRIVAL, it)
        }.data!!
        assertEquals(15f, price.subtotal.amount, 0.001f)
        assertEquals(1.5f, price.tip.amount, 0.001f)
        assertEquals(19.5f, price.total.amount, 0.001f)
        // A cart holding only PR4, with no options, is refused with 1220.
        assertEquals(1220, call<OrderPriceDetails> {
            orders.getOrderPriceDetails("", "V1", listOf(line("PR4", emptyList())), null, null, null, null, 0, PaymentType.PAY_ON_ARRIVAL, it)
        }.error!!.code)

        // The placed order then shows in the history. Cancelling it once succeeds, and a second
        // cancel fails with 1230.
        val order = call<OrderHistoryModel> {
            orders.placeOrder(null, "V1", cart, null, null, null, null, 10, PaymentType.PAY_ON_ARRIVAL, "Collect at counter", "12:00-12:30", null, it)
        }.data!!
        assertTrue(call<List<OrderHistoryModel>> { orders.getOrderHistory(it) }.data!!.any { it.orderId == order.orderId })
        assertNull(call<Any?> { orders.cancelOrder(order.orderId!!, it) }.error)
        assertEquals(1230, call<Any?> { orders.cancelOrder(order.orderId!!, it) }.error!!.code)
    }
}
