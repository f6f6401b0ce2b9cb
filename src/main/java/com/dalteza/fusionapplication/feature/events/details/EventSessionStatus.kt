/*
 * Statuses a session row can show, from bookable through booked, cancelling, cancelled, sold out
 * and closed.
 */
package com.dalteza.fusionapplication.feature.events.details

/** A session as the user sees it; NORMAL means it can be booked. */
enum class EventSessionStatus {
    NORMAL,
    BOOKED,
    CANCELLED,
    CANCELLING,
    SOLD_OUT,
    CLOSED
}
