/*
 * A Serializable record of one event session as parsed by Gson, carrying its schedule, capacity,
 * availability, booking and cancellation state. Most fields are read-only after parsing, but
 * soldOut, bookingFlag and bookingCode have setters, so a held instance can be updated in place.
 * Many flags are boxed Booleans or Integers that stay null when the reply omits them.
 */
package com.dalteza.fusionapplication.data.model.response.events;

import java.io.Serializable;

public class EventSession implements Serializable {
    private String sessionId;
    private String name;
    private String venue;
    private String time;
    private String sessionDate;
    private String startDate;
    private String endDate;
    private String timeZone;
    private String timeZoneLabel;
    private String dateLabel;
    private Integer extraDatesCount;
    private String meetingLink;
    private Integer capacity;
    /**
     * bookedCount is kept as text while capacity is a number, so comparing the two needs a parse.
     */
    private String bookedCount;
    private boolean soldOut;
    /**
     * Unboxing one of these nulls, for example in an if condition, throws NullPointerException.
     */
    private Boolean isAvailable;
    private Boolean isBookable;
    private String bookingFlag;
    private String bookingCode;
    private Boolean isCancelled;
    private Boolean cancellable;
    private String cancelStatus;
    private String orderStatus;
    private String orderCode;

    public String getSessionId() { return sessionId; }
    public String getName() { return name; }
    public String getVenue() { return venue; }
    public String getTime() { return time; }
    public String getSessionDate() { return sessionDate; }
    public String getStartDate() { return startDate; }
    public String getEndDate() { return endDate; }
    public String getTimeZone() { return timeZone; }
    public String getTimeZoneLabel() { return timeZoneLabel; }
    public String getDateLabel() { return dateLabel; }
    public Integer getExtraDatesCount() { return extraDatesCount; }
    public String getMeetingLink() { return meetingLink; }
    public Integer getCapacity() { return capacity; }
    public String getBookedCount() { return bookedCount; }
    public boolean isSoldOut() { return soldOut; }
    /**
     * The setters change only this instance; nothing here writes back to the server.
     */
    public void setSoldOut(boolean soldOut) { this.soldOut = soldOut; }
    public Boolean isAvailable() { return isAvailable; }
    public Boolean getIsBookable() { return isBookable; }
    public String getBookingFlag() { return bookingFlag; }
    public void setBookingFlag(String bookingFlag) { this.bookingFlag = bookingFlag; }
    public String getBookingCode() { return bookingCode; }
    public void setBookingCode(String bookingCode) { this.bookingCode = bookingCode; }
    public Boolean getIsCancelled() { return isCancelled; }
    public Boolean getCancellable() { return cancellable; }
    public String getCancelStatus() { return cancelStatus; }
    /** Details and My bookings offer cancelling by this: a null cancellable counts as allowed, cancelStatus must be "1". */
    public boolean isCancelable() { return !Boolean.FALSE.equals(cancellable) && "1".equals(cancelStatus); }
    public String getOrderStatus() { return orderStatus; }
    public String getOrderCode() { return orderCode; }
}
