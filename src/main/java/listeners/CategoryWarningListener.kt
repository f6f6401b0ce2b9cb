/*
 * A single-method callback that takes no arguments; it carries only the event itself.
 */
package listeners

/** Told when the user asks not to see the category warning again. */
interface CategoryWarningListener {
    fun onDontShowAgain()
}
