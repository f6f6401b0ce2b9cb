/*
 * Shows a provider's web page in a WebView and answers the page's requests for an access token
 * through a JavaScript bridge. initLayoutViews inflates the layout, sets up the toolbar and
 * configures the WebView. The page itself loads only when onAuthenticated runs, using the "url"
 * extra with an embed=1 query parameter added when it is missing. The page calls
 * getRitualAccessToken or refreshRitualAccessToken. Each call is posted to the WebView and goes
 * ahead only if the shown page's host matches the provider host. The token is then returned by
 * calling window.embeddedIntegration callbacks.
 */
package com.dalteza.fusionapplication.feature.ordering.vendordetails

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import com.dalteza.fusionapplication.common.consts.AppConsts
import com.dalteza.fusionapplication.feature.auth.AuthManager
import com.dalteza.fusionapplication.utility.AppUtils
import com.dalteza.hosty.R
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding.RitualAuthBinding
import extensions.BluetoothSettingsLauncher

@AndroidEntryPoint(ProviderAuthActivity::class)
class RitualAuthActivity : Hilt_RitualAuthActivity() {

    /**
     * ViewBinding variable without initialization, used later to reference the views of the activity.
     */
    private var _binding: RitualAuthBinding? = null

    //Storing provider url which is passed from bundle in string variable
    private val vendorUrl: String by lazy {
        // A missing extra becomes "". getUrl then returns "" and isVendorPageLoaded always returns
        // false.
        intent.getStringExtra("url") ?: ""
    }

    companion object {
        /**
         * Puts the provider profile, URL, action and Ritual provider type into the extras and
         * starts the activity from the given fragment.
         */
        fun start(fragment: Fragment, profile: AuthManager.ProviderProfile, url: String, action: Int) {
            fragment.startActivity(
                Intent(fragment.context, RitualAuthActivity::class.java)
                    .putExtra("provider", profile)
                    .putExtra("url", url)
                    .putExtra("type", AppConsts.AUTH_PROVIDER_TYPES.RITUAL.key)
                    .putExtra("action", action)
            )
        }
    }

    // Getter function to access and return the non-nullable binding reference.
    private val binding get() = _binding!!

    private fun getUrl(): String {
        var loadableUrl = vendorUrl.takeIf { it.isNotEmpty() }
        loadableUrl?.let {
            val loadableUri = it.toUri()
            loadableUrl = if (loadableUri.getQueryParameter("embed") != null) {
                it
            } else {
                Uri.Builder()
                    .scheme(loadableUri.scheme)
                    .encodedAuthority(loadableUri.encodedAuthority)
                    .path(loadableUri.path)
                    .query(loadableUri.query)
                    .appendQueryParameter(
                        "embed",
                        "1"
                    )
                    .build()
                    .toString()
            }
        }
        return loadableUrl ?: ""
    }

    /**
     * Configure WebView settings for proper display and functionality.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        WebView.setWebContentsDebuggingEnabled(false)
        binding.webView.run {
            // The user agent is the app's webview_use_agent string with AppUtils' suffix appended.
            settings.userAgentString = "${
                getString(R.string.webview_use_agent)
            }${AppUtils.getUserAgentSuffix()}"
            settings.setSupportZoom(true)
            settings.loadsImagesAutomatically = true
            settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            settings.javaScriptEnabled = true
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
            settings.loadWithOverviewMode = true
            settings.useWideViewPort = true
            settings.domStorageEnabled = true
            // The progress bar is shown when each page starts and hidden when it finishes.
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    binding.progressBar.visibility = View.GONE
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    binding.progressBar.visibility = View.VISIBLE
                }

                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    url: String
                ): Boolean {
                    // http and https links return false and stay in the WebView. Any other scheme,
                    // such as mailto:, goes to BluetoothSettingsLauncher as an external intent and
                    // returns true so the WebView does not load it. The callback shows the
                    // activity_not_found_message error.
                    if (!url.startsWith("http:") && !url.startsWith("https:")) {
                        BluetoothSettingsLauncher.launch(AppUtils.buildExternalIntent(url), this@RitualAuthActivity) {
                            showError(getString(R.string.activity_not_found_message))
                        }
                        return true
                    }
                    return false
                }
            }

            // Page scripts reach the bridge as window.Android; onDestroy removes it under the same
            // name.
            binding.webView.addJavascriptInterface(RitualJsBridge(),
                "Android")
        }
    }

    /**
     * JavascriptInterface methods run off the main thread. Each entry point checks isResumed, then
     * posts its work to the WebView before touching views or the auth manager.
     */
    private inner class RitualJsBridge {
        @android.webkit.JavascriptInterface
        fun getRitualAccessToken() {
            if (isResumed) {
                binding.webView.post {
                    // The host is checked inside the posted block, so the token goes only to a
                    // page whose host matches when the block actually runs.
                    if (isVendorPageLoaded()) {
                        requestAccessToken(this@RitualAuthActivity)
                    }
                }
            }
        }

        @android.webkit.JavascriptInterface
        fun refreshRitualAccessToken() {
            if (isResumed) {
                binding.webView.post {
                    if (isVendorPageLoaded()) {
                        refreshAccessToken(this@RitualAuthActivity)
                    }
                }
            }
        }

        private fun requestAccessToken(activity: RitualAuthActivity) {
            // The token is placed inside a double-quoted JavaScript string argument, and the
            // evaluation result is ignored.
            val token = activity.authManager.getAccessToken()
            activity.binding.webView.evaluateJavascript("window.embeddedIntegration.onRitualGetAccessToken(\"$token\")") {
            }
        }

        private fun refreshAccessToken(activity: RitualAuthActivity) {
            // A new token is fetched only when needsRefresh is true. Otherwise the current token
            // is sent through the same refreshed callback.
            if (activity.authManager.needsRefresh()) {
                activity.authManager.refreshToken(activity) { token, _ ->
                    activity.binding.webView.evaluateJavascript("window.embeddedIntegration.onRitualAccessTokenRefreshed(\"$token\")") {
                    }
                }
            } else {
                val token = activity.authManager.getAccessToken()
                activity.binding.webView.evaluateJavascript("window.embeddedIntegration.onRitualAccessTokenRefreshed(\"$token\")") {
                }
            }
        }
    }

    private fun loadUrl() {
        binding.webView.loadUrl(getUrl())
    }

    // Checks that the page currently shown belongs to the provider host passed in the bundle.
    private fun isVendorPageLoaded(): Boolean {
        // The hosts are compared ignoring case, so "Shop.Host" matches "shop.host". A missing
        // vendor URL or current page host gives false.
        val vendorHost = vendorUrl.takeIf { it.isNotEmpty() }?.toUri()?.host ?: return false
        val currentHost = binding.webView.url?.toUri()?.host ?: return false
        return currentHost.equals(vendorHost, true)
    }

    override fun hideViews() {
        binding.root.visibility = View.GONE
    }

    override fun initLayoutViews() {
        _binding = RitualAuthBinding.inflate(layoutInflater)

        setContentView(binding.root)

        binding.toolbar.apply {
            // The provider name becomes the title only for action 8001.
            if (getAction() == 8001) {
                setTitle(getProviderProfile().name)
            }

            setOnBackClickListener {
                onBackPressed()
            }

            setMenuText(getString(R.string.logout))
            setOnMenuClickListener {
                // Although labelled logout, the menu restarts authentication with code 8002.
                authManager.startAuthentication(this@RitualAuthActivity, 8002)
            }
        }

        initWebView()
    }

    /**
     * This is the only place the page is loaded, so nothing appears until authentication
     * completes.
     */
    override fun onAuthenticated() {
        binding.progressBar.visibility = View.VISIBLE
        loadUrl()
    }

    override fun onAuthenticationEnded() {
        binding.progressBar.visibility = View.GONE
    }

    override fun onAuthenticationStarted() {
        binding.progressBar.visibility = View.VISIBLE
    }

    override fun onDestroy() {
        // The bridge is detached before super.onDestroy, so the page cannot call into it during
        // teardown.
        binding.webView.removeJavascriptInterface("Android")
        super.onDestroy()
    }
}
