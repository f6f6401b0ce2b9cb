/*
 * Maps an EventDetails to a ModelEventList of its id, title and non-null session ids, empty when
 * sessions is null.
 */
package helpers

import com.dalteza.fusionapplication.data.model.response.events.EventDetails
import com.dalteza.fusionapplication.feature.events.ModelEventList

object AppToModel {
    fun map(event: EventDetails): ModelEventList =
        ModelEventList(event.id, event.title, event.sessions?.mapNotNull { it.sessionId }.orEmpty())
}
