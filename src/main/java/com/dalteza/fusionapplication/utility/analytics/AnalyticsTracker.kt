/*
 * Writes screen views and analytics events to the log at info level through Timber; a null context
 * turns every call into a no-op. Event parameters arrive as a Bundle and are flattened into sorted
 * key=value text.
 */
package com.dalteza.fusionapplication.utility.analytics

import android.content.Context
import android.os.Bundle
import androidx.core.os.bundleOf
import com.dalteza.fusionapplication.data.model.response.events.EventDetails
import timber.log.Timber

/**
 * Stand-in for the analytics service: screens and events are written to the log through Timber.
 */
object AnalyticsTracker {

    private const val EVENT_BOOKED = "event_booked"
    private const val EVENT_TITLE = "event_title"

    @JvmStatic
    @JvmOverloads
    fun trackScreen(activity: Context?, screenName: String, category: String? = null, pageURL: String? = null) {
        if (activity == null) return
        Timber.i("screen %s category=%s url=%s", screenName, category, pageURL)
    }

    @JvmStatic
    @JvmOverloads
    fun trackEvent(
        context: Context?,
        eventName: String,
        eventCategory: String?,
        eventAction: String?,
        params: Bundle? = null
    ) {
        if (context == null) return
        // Keys are sorted so the output order is stable: link_url and label print as "label=...,
        // link_url=...". A null bundle prints empty brackets.
        val values = params?.keySet()?.sorted()?.joinToString { "$it=${params.get(it)}" }
        Timber.i("event %s category=%s action=%s params=[%s]", eventName, eventCategory, eventAction, values ?: "")
    }

    @JvmStatic
    fun trackEventBooked(activity: Context?, event: EventDetails?) {
        // The event title is sent twice, as the action and as event_title; a null event logs both
        // as null.
        trackEvent(activity, EVENT_BOOKED, null, event?.title, bundleOf(EVENT_TITLE to event?.title))
    }
}
