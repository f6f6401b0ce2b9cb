/*
 * Hands an activity result to the Stripe SDK and reduces its payment intent result to one of three
 * ends, which is passed to the callback.
 */
package utils

import android.content.Intent
import com.stripe.android.ApiResultCallback
import com.stripe.android.PaymentIntentResult
import com.stripe.android.Stripe

/** Reads a payment challenge's activity result through Stripe. */
object StripeResultHandler {
    fun handleActivityResult(stripe: Stripe, requestCode: Int, data: Intent?, callback: (StripePayment.PaymentResult) -> Unit) {
        stripe.onPaymentResult(requestCode, data, object : ApiResultCallback<PaymentIntentResult> {
            override fun onSuccess(result: PaymentIntentResult) = callback(
                when (result.outcome) {
                    PaymentIntentResult.SUCCEEDED -> StripePayment.PaymentResult.Success
                    PaymentIntentResult.CANCELED -> StripePayment.PaymentResult.Canceled
                    else -> StripePayment.PaymentResult.Error(null)
                }
            )

            // An SDK failure carries the exception's message, which may be null.
            override fun onError(e: Exception) = callback(StripePayment.PaymentResult.Error(e.message))
        })
    }
}
