/*
 * A ViewModel that keeps the latest cancellation response as LiveData. Observers receive it when a
 * booking is cancelled, and new observers also receive the last value.
 */
package com.dalteza.fusionapplication.feature.events.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dalteza.fusionapplication.data.model.response.events.EventCancellationResponse

/** Activity-scoped: tells the All events tab that a booking was cancelled elsewhere. */
class CancellationObservable : ViewModel() {
    private val cancellation = MutableLiveData<EventCancellationResponse>()

    val cancellationLiveData: LiveData<EventCancellationResponse>
        get() = cancellation

    fun notifyCompleted(response: EventCancellationResponse?) {
        // A null response is dropped, and setting value must happen on the main thread.
        response?.let { cancellation.value = it }
    }
}
