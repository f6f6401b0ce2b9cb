/*
 * The three ends of a payment challenge: succeeded, canceled, or an error with an optional
 * message.
 */
package utils

/** The end of a Stripe payment challenge. */
object StripePayment {
    sealed class PaymentResult {
        object Success : PaymentResult()
        object Canceled : PaymentResult()
        class Error(val message: String?) : PaymentResult()
    }
}
