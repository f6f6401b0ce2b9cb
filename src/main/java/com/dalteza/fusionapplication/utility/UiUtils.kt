/*
 * Shared UI helpers. Guards run an action only when there is a context, a connection or a
 * signed-in user, and fall back to a toast otherwise. Other helpers convert dp to pixels, prefix
 * browser URLs and style lists and button backgrounds. A null context makes the guards drop the
 * action silently.
 */
package com.dalteza.fusionapplication.utility

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.ConnectivityManager
import android.util.TypedValue
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.dalteza.fusionapplication.common.CbreConfig
import com.dalteza.fusionapplication.feature.menu.MenuModel
import com.dalteza.hosty.R

object UiUtils {

    /** Runs [runnable] when there is a context to run it with; without one nothing happens. */
    @JvmStatic
    fun runWithContext(context: Context?, runnable: Runnable) {
        // The runnable runs at once on the calling thread.
        if (context != null) runnable.run()
    }

    /** Runs [action] when a network is connected; otherwise tells the user there is no connection. */
    @JvmStatic
    fun runWhenOnline(context: Context?, action: Runnable) {
        if (context == null) return
        if (isOnline(context)) action.run() else showToast(context, context.getString(R.string.views_no_connection))
    }

    /**
     * Runs [action] only for a signed-in user (the app config's user counts as signed in);
     * otherwise asks the user to sign in.
     */
    @JvmStatic
    fun runAction(context: Context?, action: Runnable) {
        if (context == null) return
        if (getCbreConfig(context).currentUser() != null) {
            action.run()
        } else {
            showToast(context, context.getString(R.string.views_sign_in_required))
        }
    }

    @Suppress("DEPRECATION")
    private fun isOnline(context: Context): Boolean {
        // No ConnectivityManager, or no active network, reads as offline.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected == true
    }

    @JvmStatic
    fun getCbreConfig(context: Context): CbreConfig = CbreConfig.getInstance(context)

    /** The configured menu entry with [key]; its title is used as the screen title. */
    @JvmStatic
    fun getMenuModel(context: Context, key: String): MenuModel? =
        getCbreConfig(context).menu.firstOrNull { it.id == key }

    @JvmStatic
    fun dpToPx(dp: Float, context: Context?): Float {
        // A null context falls back to the system resources' display metrics.
        val metrics = (context?.resources ?: android.content.res.Resources.getSystem()).displayMetrics
        // Scales by density: 8 dp at density 2.0 gives 16 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics)
    }

    @JvmStatic
    fun showToast(context: Context?, message: String?) {
        if (context == null || message.isNullOrEmpty()) return
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showMessageDialog(context: Context, message: String, title: String) {
        // The OK button has no listener, so tapping it just dismisses the dialog.
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /** Adds https:// to an address that names no scheme: "example.com" gives "https://example.com". */
    @JvmStatic
    fun toBrowserUrl(url: String): String {
        val trimmed = url.trim()
        // Only a literal "://" marks a scheme; the trimmed text is returned in both branches.
        return if (trimmed.contains("://")) trimmed else "https://$trimmed"
    }

    /** Spaces each item of [view] by the given pixels on each side. */
    @JvmStatic
    fun setSpacing(view: RecyclerView, left: Int, top: Int, right: Int, bottom: Int) {
        // Each call adds another decoration, and RecyclerView sums the offsets of all of them, so
        // calling this twice doubles the spacing.
        view.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, child: View, parent: RecyclerView, state: RecyclerView.State) {
                // Every item gets the same insets, first and last included.
                outRect.set(left, top, right, bottom)
            }
        })
    }

    /**
     * Paints a button's [background] with [fillColor] and a [strokeColor] border of [strokeWidth] dp,
     * rounded by [cornerRadius] dp.
     */
    @JvmStatic
    fun setButtonBackground(fillColor: Int, background: Drawable, strokeColor: Int, cornerRadius: Float, strokeWidth: Float) {
        // mutate() gives this drawable its own state, so other views built from the same resource
        // keep their colours. A ColorDrawable takes only the fill, and any other type is tinted
        // whole.
        when (val drawable = background.mutate()) {
            is GradientDrawable -> {
                drawable.setColor(fillColor)
                // Sizes use system metrics and the stroke is truncated: 1.5 dp at density 1.5
                // gives 2.25, which becomes a 2 px stroke.
                drawable.setStroke(dpToPx(strokeWidth, null).toInt(), strokeColor)
                drawable.cornerRadius = dpToPx(cornerRadius, null)
            }
            is ColorDrawable -> drawable.color = fillColor
            else -> drawable.setTint(fillColor)
        }
    }
}
