/*
 * Starts a view intent for a url, optionally titled, and reports a failed start to onError instead
 * of throwing.
 */
package com.dalteza.fusionapplication.utility

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

object BrowserUtils {

    /**
     * Opens [url] in a browser; [onError] gets the failure when no app can show it. The in-app
     * choice keeps the browser in the app's task.
     */
    fun openBrowser(inAppBrowser: Boolean, context: Context, url: String, title: String?, onError: (Throwable) -> Unit) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // A non-activity context always gets the new-task flag, since it has no task to join, even
        // when the in-app choice is asked for.
        if (!inAppBrowser || context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (title != null) intent.putExtra(Intent.EXTRA_TITLE, title)
        try {
            context.startActivity(intent)
        } catch (e: RuntimeException) {
            onError(e)
        }
    }
}
