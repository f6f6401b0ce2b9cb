package com.dalteza.fusionapplication.feature.events

/** One loaded event, as handed to the details screen's footer action. */
data class ModelEventList(val eventId: String?, val title: String?, val sessionIds: List<String>)
