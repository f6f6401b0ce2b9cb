/*
 * Chooses one outcome from a payment state and hands it to the block synchronously.
 */
package util

import com.dalteza.fusionapplication.data.model.response.events.PaymentState

/** Maps the server's payment state of a booking to a [PaymentResult.Outcome]. */
object PaymentResultHandler {
    private const val STRIPE = "stripe"

    fun handle(paymentState: PaymentState?, block: (PaymentResult.Outcome) -> Unit) {
        val provider = paymentState?.provider
        block(
            when {
                provider != null && provider != STRIPE -> PaymentResult.Outcome.UnknownProvider
                paymentState == null || paymentState.status == "succeeded" -> PaymentResult.Outcome.Success
                paymentState.status == "requires_action" && paymentState.clientSecret != null && paymentState.publishableKey != null ->
                    PaymentResult.Outcome.Challenge(paymentState.clientSecret, paymentState.publishableKey, paymentState.accountId.orEmpty())
                else -> PaymentResult.Outcome.Failure
            }
        )
    }
}
