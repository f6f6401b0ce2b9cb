/*
 * The reply to cancelBooking, naming the cancelled booking, event and session; Gson sets the
 * private fields by reflection, and this class only reads them.
 */
package com.dalteza.fusionapplication.data.model.response.events;

public class EventCancellationResponse {
    private String bookingId;
    private String eventID;
    private String sessionId;
    private String sessionTime;

    public String getBookingId() { return bookingId; }
    public String getEventID() { return eventID; }
    public String getSessionId() { return sessionId; }
    public String getSessionTime() { return sessionTime; }
}
