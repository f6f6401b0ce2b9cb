/*
 * Converts times between zones and hands work to other apps: a calendar event form, the store page
 * and link intents. Intents started from a given context go through startOrTell. It adds the
 * new-task flag for contexts that are not activities and shows a toast when no app can take the
 * intent.
 */
package com.dalteza.fusionapplication.utility

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.provider.CalendarContract
import androidx.core.content.ContextCompat
import com.dalteza.hosty.R
import java.util.TimeZone

object AppUtils {

    /**
     * [time] is a wall-clock time read as UTC (StringUtils.parseDate); the result is the instant of
     * that wall-clock time in [timeZone], or in the device's zone when none is given.
     */
    fun convertToTimeZone(time: Long, timeZone: String?): Long {
        val zone = if (timeZone.isNullOrEmpty()) TimeZone.getDefault() else TimeZone.getTimeZone(timeZone)
        // The inner term approximates the answer, so the offset is looked up near the resulting
        // instant rather than at the raw value, which matters at daylight-saving edges. For a zone
        // two hours ahead of UTC, 12:00 read as UTC gives 12:00 - 2h = 10:00 UTC. The offset there
        // is also 2h, so the result is 10:00 UTC, which is 12:00 in that zone.
        return time - zone.getOffset(time - zone.getOffset(time))
    }

    fun addEventToCalendar(context: Context?, title: String?, description: String?, location: String?, start: Long, end: Long) {
        if (context == null) return
        val intent = Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
            .putExtra(CalendarContract.Events.TITLE, title)
            .putExtra(CalendarContract.Events.DESCRIPTION, description)
            .putExtra(CalendarContract.Events.EVENT_LOCATION, location)
            .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, start)
            .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end)
        startOrTell(context, intent)
    }

    fun openAppStore(context: Context) {
        // If no app handles the market link, the store's web page is tried instead.
        val uri = Uri.parse("market://details?id=${context.packageName}")
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            val web = Uri.parse("https://play.google.com/store/apps/details?id=${context.packageName}")
            startOrTell(context, Intent(Intent.ACTION_VIEW, web))
        }
    }

    /**
     * Starts with a space so it can be appended straight onto an existing user agent.
     */
    fun getUserAgentSuffix(): String = " Android/${Build.VERSION.RELEASE}"

    fun buildExternalIntent(url: String): Intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))

    fun getCardIcon(cardType: String?, context: Context): Drawable? =
        ContextCompat.getDrawable(context, R.drawable.ic_credit_card)

    private fun startOrTell(context: Context, intent: Intent) {
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            UiUtils.showToast(context, context.getString(R.string.views_no_app_for_link))
        }
    }
}
