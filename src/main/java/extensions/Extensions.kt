/*
 * Holds small general helpers: a property that makes a when statement exhaustive, a coroutine
 * debounce for callbacks, and a label formatter for tip options.
 */
package extensions

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Turns a `when` into an expression, so the compiler requires every branch. */
val <T> T.exhaustive: T
    get() = this

/**
 * Returns a function that runs [action] with the latest argument once no new call has come for
 * [waitMs]; each call cancels the one still waiting.
 */
fun <T> debounce(
    waitMs: Long = 300L,
    viewModelScope: CoroutineScope,
    action: (T) -> Unit
): (T) -> Unit {
    // pending is captured by the returned lambda, so each debounced function keeps its own waiting
    // job.
    var pending: Job? = null
    return { value ->
        pending?.cancel()
        // With waitMs 300, calls at 0, 100 and 250 ms run action once, at about 550 ms, with the
        // third value.
        pending = viewModelScope.launch {
            delay(waitMs)
            action(value)
        }
    }
}

/** A tip option's button label: a bare number such as "10" reads "10%". */
fun String.formatLabel(): String {
    val label = trim()
    // Text that parses as a number, such as " 7.5 ", becomes "7.5%" after trimming; any other
    // label is returned trimmed.
    return if (label.toDoubleOrNull() != null) "$label%" else label
}
