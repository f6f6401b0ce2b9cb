/*
 * Wraps sign-in and card fetching. authenticate takes its base URL from the app config and sends a
 * null email as empty. It calls onSuccess when there is no error, onError with InvalidPin for the
 * INVALID_PIN code, and onError with the SDK's own error otherwise. getCards passes straight
 * through.
 */
package com.dalteza.fusionapplication.feature.proxy

import co.proxy.sdk.ProxyCard
import co.proxy.sdk.ProxySdk
import com.dalteza.fusionapplication.common.base.ContextWrapper
import com.dalteza.fusionapplication.utility.UiUtils

/**
 * The app's one door to the Proxy SDK. Callbacks arrive on the main thread.
 */
object ProxyManager {
    class InvalidPin : Exception()

    fun authenticate(email: String?, pin: String, onError: (Throwable) -> Unit, onSuccess: () -> Unit) {
        val baseUrl = UiUtils.getCbreConfig(ContextWrapper.getInstance().appContext).baseUrl
        ProxySdk.signIn(baseUrl, email.orEmpty(), pin) { error ->
            when {
                error == null -> onSuccess()
                error.errorCode == "INVALID_PIN" -> onError(InvalidPin())
                else -> onError(error)
            }
        }
    }

    fun getCards(onError: (Throwable) -> Unit, onCards: (List<ProxyCard>) -> Unit) = ProxySdk.getCards(onError, onCards)
}
