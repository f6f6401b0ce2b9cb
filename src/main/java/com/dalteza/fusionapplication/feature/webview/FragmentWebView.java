/*
 * Holds the url taken from the arguments and a WebView set up with JavaScript, a client that shows
 * the progress bar while a page loads, and a bridge for page callbacks. getDataFromArguments has
 * to run before loadWebSiteInWebView, since loading does nothing while the url is unset.
 * Configuration changes become updateOrientation calls, and strings from the page become
 * onWebCallback calls on the main thread.
 */
package com.dalteza.fusionapplication.feature.webview;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.dalteza.fusionapplication.common.base.CbreFragment;
import com.dalteza.fusionapplication.data.model.UserModel;

import java.util.Collections;
import java.util.Map;

/**
 * A screen that shows the web page of its "url" argument. Subclasses assign {@link #webView} and
 * {@link #progressBar}, then call initializeWebView and load the page. The page may send a string
 * back through the JavaScript bridge "Android" (Android.onCallback(text)).
 */
public class FragmentWebView extends CbreFragment {

    /**
     * Sent only when loadWebSiteInWebView(true) finds a signed-in user with an e-mail.
     */
    static final String USER_EMAIL_HEADER = "X-User-Email";

    protected WebView webView;
    protected ProgressBar progressBar;
    private String url;

    protected void getDataFromArguments() {
        Bundle args = getArguments();
        url = args != null ? args.getString("url") : null;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    protected void initializeWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // progressBar has no null check here, so it must be set before the first page
                // starts.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        // Removing any earlier bridge first leaves exactly one Bridge registered as "Android",
        // even when initializeWebView runs twice.
        webView.removeJavascriptInterface("Android");
        webView.addJavascriptInterface(new Bridge(), "Android");
    }

    protected void loadWebSiteInWebView() {
        loadWebSiteInWebView(false);
    }

    /**
     * Loads the page; with {@code asSignedInUser} the request names the signed-in user, for pages
     * that show the user's own data.
     */
    protected void loadWebSiteInWebView(boolean asSignedInUser) {
        if (url == null || url.isEmpty()) {
            return;
        }
        UserModel user = cbreConfig.currentUser();
        // Without the flag, or with no user or no e-mail, the page loads with no extra headers.
        Map<String, String> headers = asSignedInUser && user != null && user.getEmailAddress() != null
                ? Collections.singletonMap(USER_EMAIL_HEADER, user.getEmailAddress())
                : Collections.emptyMap();
        webView.loadUrl(url, headers);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateOrientation(newConfig.orientation);
    }

    /** Called when the screen's orientation changes; the page is laid out again by default. */
    protected void updateOrientation(int orientation) {
        if (webView != null) {
            webView.requestLayout();
        }
    }

    /** Called on the main thread with a string the page sends back. */
    protected void onWebCallback(String string) {
    }

    private class Bridge {
        @JavascriptInterface
        public void onCallback(String string) {
            if (webView != null) {
                webView.post(() -> onWebCallback(string));
            }
        }
    }
}
