/*
 * Handles an external link tap in two steps: it logs an analytics event carrying the caller's keys
 * and the link URL, then opens that URL through BrowserUtils.
 */
package com.dalteza.fusionapplication.utility

import android.content.Context
import androidx.core.os.bundleOf
import com.dalteza.fusionapplication.data.model.ExternalLinksFieldsModel
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker
import timber.log.Timber

object ExternalLinkHandler {

    private const val LINK_TAPPED = "external_link_tapped"
    private const val LINK_URL = "link_url"
    private const val LABEL = "label"

    /**
     * Opens the tapped [link] in the browser and records the tap with the owner's [title] under
     * [titleKey] and its [id] under [sourceKey].
     */
    @JvmStatic
    fun onLinkClicked(
        context: Context?,
        link: ExternalLinksFieldsModel,
        titleKey: String,
        title: String?,
        sourceKey: String,
        category: String,
        id: String?,
        label: String?
    ) {
        if (context == null) return
        // Caller-chosen keys share one bundle with link_url, so a key equal to an earlier one is
        // overwritten by the later pair; a null title or id is stored as null.
        val params = bundleOf(titleKey to title, sourceKey to id, LINK_URL to link.url)
        if (label != null) params.putString(LABEL, label)
        AnalyticsTracker.trackEvent(context, LINK_TAPPED, category, link.title, params)
        // The tap is tracked even when the link has no URL; only the opening is skipped.
        val url = link.url ?: return
        BrowserUtils.openBrowser(link.inAppBrowser, context, UiUtils.toBrowserUrl(url), link.title) { Timber.e(it) }
    }
}
