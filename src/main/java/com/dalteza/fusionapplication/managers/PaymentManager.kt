/*
 * Each request method returns at once when the activity is null, sending and publishing nothing.
 * Otherwise it calls the backend and hands the reply to a callback from publishing. That callback
 * posts the reply on success and null on error, so observers cannot tell a failure from an empty
 * reply. JSON requests are turned from org.json into Gson form through their text. One eagerly
 * built instance is shared.
 */
package com.dalteza.fusionapplication.managers

import android.app.Activity
import com.dalteza.fusionapplication.data.ApiCallback
import com.dalteza.fusionapplication.data.ApiClient
import com.dalteza.fusionapplication.data.deliverTo
import com.dalteza.fusionapplication.feature.payment.CardModel
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import network.ErrorResponse
import observables.CardListObservable
import observables.PaymentResultObservable
import org.json.JSONObject
import observables.ITCategoryObservable
import observables.ITSubmitObservable

/**
 * Sends the payment and IT-service requests of the screens in [Activity]s and posts each result
 * (null on failure) to the observable the screen watches.
 */
class PaymentManager private constructor() {

    /** Saved cards, to [CardListObservable] as an ArrayList. */
    fun getCards(activity: Activity?, request: JSONObject) {
        activity ?: return
        ApiClient.hostApi.getCards().deliverTo(publishing<ArrayList<CardModel>> { CardListObservable.getInstance().publish(it) }) {
            // Copies a list reply into an ArrayList, the type the observable is given; null stays
            // null.
            it?.let(::ArrayList)
        }
    }

    /** Pays with the ad-hoc payment request, to [PaymentResultObservable] as a ResponseModel. */
    fun makePayment(activity: Activity?, request: JSONObject?) {
        activity ?: return
        // A null request is sent as an empty JSON object.
        ApiClient.hostApi.makePayment(toJson(request ?: JSONObject()))
            .deliverTo(publishing { PaymentResultObservable.getInstance().publish(it) })
    }

    /** IT request categories, to [ITCategoryObservable]. */
    fun loadITCategories(activity: Activity?) {
        activity ?: return
        ApiClient.hostApi.getITCategories().deliverTo(publishing { ITCategoryObservable.getInstance().publish(it) })
    }

    /** Submits an IT service request, to [ITSubmitObservable] as a ResponseModel. */
    fun submitService(activity: Activity?, request: JSONObject) {
        activity ?: return
        ApiClient.hostApi.submitITService(toJson(request)).deliverTo(publishing { ITSubmitObservable.getInstance().publish(it) })
    }

    /**
     * The conversion goes through the JSON text, so the Gson object holds the same keys and values
     * as the request.
     */
    private fun toJson(request: JSONObject): JsonObject = JsonParser.parseString(request.toString()).asJsonObject

    /** Publishes the result, or null on failure. */
    private fun <T> publishing(publish: (T?) -> Unit) = object : ApiCallback<T> {
        override fun onSuccess(data: T) = publish(data)

        override fun onError(errorResponse: ErrorResponse) = publish(null)
    }

    companion object {
        private val instance = PaymentManager()

        @JvmStatic
        fun getInstance(): PaymentManager = instance
    }
}
