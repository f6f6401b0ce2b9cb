/*
 * The two event tabs: all events and the user's own events.
 */
package com.dalteza.fusionapplication.feature.events.utils

/** The tabs of EventMainFragment, in tab order. */
enum class EventTab {
    ALL_EVENTS,
    MY_EVENTS
}
