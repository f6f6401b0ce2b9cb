/*
 * Event calls against the host API: listing events, fetching one event's details, listing the
 * user's bookings, booking, loading a booking form and cancelling. getEvents, getEventDetails and
 * getMyBookings all deliver the same Events type.
 */
package com.dalteza.fusionapplication.data.repository

import com.dalteza.fusionapplication.customview.customfields.CustomForm
import com.dalteza.fusionapplication.data.ApiCallback
import com.dalteza.fusionapplication.data.ApiClient
import com.dalteza.fusionapplication.data.deliverTo
import com.dalteza.fusionapplication.data.model.response.events.BookEventResponse
import com.dalteza.fusionapplication.data.model.response.events.EventCancellationResponse
import com.dalteza.fusionapplication.data.model.response.events.Events

class EventsRepository {
    /**
     * category may be null and is passed on unchanged.
     */
    fun getEvents(category: String?, callback: ApiCallback<Events>) =
        ApiClient.hostApi.getEvents(category).deliverTo(callback)

    fun getEventDetails(eventId: String, callback: ApiCallback<Events>) =
        ApiClient.hostApi.getEventDetails(eventId).deliverTo(callback)

    fun getMyBookings(callback: ApiCallback<Events>) =
        ApiClient.hostApi.getMyBookings().deliverTo(callback)

    /**
     * data is forwarded as is, so its keys and its nullable values are entirely up to the caller.
     */
    fun bookEvent(data: Map<String, Any?>, callback: ApiCallback<BookEventResponse>) =
        ApiClient.hostApi.bookEvent(data).deliverTo(callback)

    fun getForm(formId: String, callback: ApiCallback<CustomForm>) =
        ApiClient.hostApi.getForm(formId).deliverTo(callback)

    fun cancelBooking(bookingId: String, callback: ApiCallback<EventCancellationResponse>) =
        ApiClient.hostApi.cancelBooking(bookingId).deliverTo(callback)
}
