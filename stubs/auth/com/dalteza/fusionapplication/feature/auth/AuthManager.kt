package com.dalteza.fusionapplication.feature.auth

import android.app.Activity
import android.content.Context
import com.dalteza.fusionapplication.common.CbreConfig
import java.io.Serializable
import java.util.UUID

/**
 * Stand-in for the sign-in service of an auth provider: the app config's user counts
 * as signed in, so authentication issues a fresh access token for that user at once and reports it
 * to [listener]. A token is valid for [TOKEN_LIFETIME_MS].
 */
class AuthManager(
    context: Context,
    private val profile: ProviderProfile,
    private val listener: Listener
) {

    data class ProviderProfile(
        val name: String,
        val clientId: String?,
        val authUrl: String?,
        val redirectUrl: String?
    ) : Serializable

    fun interface Listener {
        /** The new access token, or null when no user is signed in. */
        fun onAuthenticationResult(token: String?)
    }

    private val userEmail: String? = CbreConfig.getInstance(context).currentUser()?.emailAddress
    private var accessToken: String? = null
    private var issuedAt = 0L

    fun getAccessToken(): String? = accessToken

    fun needsRefresh(): Boolean =
        accessToken == null || System.currentTimeMillis() - issuedAt >= TOKEN_LIFETIME_MS

    fun refreshToken(activity: Activity, callback: (String?, Throwable?) -> Unit) {
        issueToken()
        activity.runOnUiThread { callback(accessToken, null) }
    }

    fun startAuthentication(activity: Activity, requestCode: Int) {
        accessToken = null
        issueToken()
        activity.runOnUiThread { listener.onAuthenticationResult(accessToken) }
    }

    private fun issueToken() {
        accessToken = userEmail?.let { "${profile.clientId.orEmpty()}.${UUID.randomUUID()}" }
        issuedAt = System.currentTimeMillis()
    }

    companion object {
        const val TOKEN_LIFETIME_MS = 60 * 60 * 1000L
    }
}
