/*
 * Stand-in for the Stripe Android SDK (com.stripe.android), which does not build with this app's
 * AndroidX versions. Only the members the app calls. There is no challenge screen: a payment
 * challenge ends at once with [challengeOutcome], "failed" (not completed) unless a test sets it.
 */
package com.stripe.android

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment

class Stripe(context: Context, private val publishableKey: String, private val stripeAccountId: String?) {

    @Suppress("DEPRECATION")
    fun handleNextActionForPayment(fragment: Fragment, clientSecret: String) {
        val data = Intent().putExtra(EXTRA_CLIENT_SECRET, clientSecret)
        fragment.view?.post { fragment.onActivityResult(PAYMENT_REQUEST_CODE, Activity.RESULT_OK, data) }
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
