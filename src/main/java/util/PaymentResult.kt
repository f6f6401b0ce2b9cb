/*
 * Outcomes of a booking payment: success, failure, an unsupported provider, or a challenge that
 * carries the secret, key and account id needed to continue.
 */
package util

/** What a booking's payment state asks the checkout to do next. */
object PaymentResult {
    sealed class Outcome {
        object Success : Outcome()
        object Failure : Outcome()
        object UnknownProvider : Outcome()
        class Challenge(val secret: String, val key: String, val accountId: String) : Outcome()
    }
}
