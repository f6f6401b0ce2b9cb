/*
 * Base activity for sign-in through an auth provider. onCreate sets up the layout, calls
 * onAuthenticationStarted, then starts authentication. The result always calls
 * onAuthenticationEnded first; a null token then hides the views, shows a toast and finishes.
 */
package com.dalteza.fusionapplication.feature.ordering.vendordetails

import android.os.Bundle
import com.dalteza.fusionapplication.common.base.CbreActivity
import com.dalteza.fusionapplication.feature.auth.AuthManager
import com.dalteza.fusionapplication.utility.UiUtils
import com.dalteza.hosty.R

/**
 * Base of the screens behind an auth provider's sign-in. Reads the extras "provider" (the
 * [AuthManager.ProviderProfile]) and "action" (the request code), signs in on start through
 * [authManager] and reports the result to the hooks below.
 */
abstract class ProviderAuthActivity : CbreActivity() {

    /**
     * Created lazily on its first use in onCreate, when the intent extras are readable; its
     * callback passes the token to onAuthenticationResult.
     */
    val authManager: AuthManager by lazy {
        AuthManager(this, getProviderProfile()) { token -> onAuthenticationResult(token) }
    }

    /**
     * The "provider" extra must be present, since the cast to a non-null type fails otherwise.
     */
    fun getProviderProfile() = intent.getSerializableExtra("provider") as AuthManager.ProviderProfile

    fun getAction() = intent.getIntExtra("action", 0)

    fun showError(message: String) = UiUtils.showToast(this, message)

    abstract fun hideViews()

    abstract fun initLayoutViews()

    abstract fun onAuthenticated()

    abstract fun onAuthenticationEnded()

    abstract fun onAuthenticationStarted()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayoutViews()
        onAuthenticationStarted()
        authManager.startAuthentication(this, getAction())
    }

    private fun onAuthenticationResult(token: String?) {
        onAuthenticationEnded()
        if (token != null) {
            onAuthenticated()
        } else {
            hideViews()
            showError(getString(R.string.provider_sign_in_failed))
            finish()
        }
    }
}
