/*
 * Stand-in for the Stripe Android SDK (com.stripe.android), which does not build with this app's
 * AndroidX versions. Only the members the app calls. There is no challenge screen: a payment
 * challenge ends at once with [challengeOutcome], "failed" (not completed) unless a test sets it,
 * and that outcome is reported for the payment intent to Stripe's side, here the stand-in backend.
 */
package com.stripe.android

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.dalteza.fusionapplication.common.CbreConfig
import java.net.HttpURLConnection
import java.net.URL

class Stripe(context: Context, private val publishableKey: String, private val stripeAccountId: String?) {

    /** Where the stand-in reports a challenge's outcome: the stand-in backend of the app config, in place of Stripe's API. */
    private val apiBase = CbreConfig.getInstance(context).baseUrl

    @Suppress("DEPRECATION")
    fun handleNextActionForPayment(fragment: Fragment, clientSecret: String) {
        val data = Intent().putExtra(EXTRA_CLIENT_SECRET, clientSecret)
        val status = when (challengeOutcome) {
            PaymentIntentResult.SUCCEEDED -> "succeeded"
            PaymentIntentResult.CANCELED -> "canceled"
            else -> "failed"
        }
        Thread {
            runCatching {
                val intentId = clientSecret.substringBefore("_secret")
                val connection = URL("${apiBase}stripe/payment_intents/$intentId").openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write("""{"status": "$status"}""".toByteArray()) }
                connection.responseCode
            }
            fragment.view?.post { fragment.onActivityResult(PAYMENT_REQUEST_CODE, Activity.RESULT_OK, data) }
        }.start()
    }

    /** Returns false when [requestCode] is not a payment challenge's. */
    fun onPaymentResult(requestCode: Int, data: Intent?, callback: ApiResultCallback<PaymentIntentResult>): Boolean {
        if (requestCode != PAYMENT_REQUEST_CODE || data?.getStringExtra(EXTRA_CLIENT_SECRET) == null) return false
        callback.onSuccess(PaymentIntentResult(challengeOutcome))
        return true
    }

    companion object {
        const val PAYMENT_REQUEST_CODE = 50000
        private const val EXTRA_CLIENT_SECRET = "client_secret"

        @JvmStatic
        var challengeOutcome = PaymentIntentResult.FAILED
    }
}

interface ApiResultCallback<T> {
    fun onSuccess(result: T)

    fun onError(e: Exception)
}

class PaymentIntentResult(val outcome: Int) {
    companion object {
        const val SUCCEEDED = 1
        const val FAILED = 2
        const val CANCELED = 3
    }
}
