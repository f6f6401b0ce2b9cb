/*
 * Context extensions for UI work: one runs an action on the main thread, the other picks the
 * theme's font family with a string-resource fallback.
 */
package com.dalteza.fusionapplication.utility

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.dalteza.hosty.R
import model.ThemeModel

/** Runs [action] on the main thread while a context exists: at once on the main thread, else posted. */
fun runOnUiThread(context: Context?, action: () -> Unit) {
    // The context only decides whether the action runs; it is never used to reach the main looper.
    if (context == null) return
    if (Looper.myLooper() == Looper.getMainLooper()) action() else Handler(Looper.getMainLooper()).post(action)
}

/** The theme's font family, or the platform's sans-serif when the theme names none. */
fun Context.getFontFamily(themeModel: ThemeModel?): String =
    themeModel?.fontFamily ?: getString(R.string.views_default_font_family)
