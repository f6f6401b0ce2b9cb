/*
 * Helpers that open Food & beverage with a freshly reset stub server and an emptied cart, then
 * find and tap TextViews by their exact text. waitForText searches the windows of showing
 * DialogFragments before the activity's own window. On timeout it fails with a list of every shown
 * text. tap walks up to the nearest clickable ancestor before clicking.
 */
package com.dalteza.fusionapplication.feature.ordering

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import cart.CartManager
import com.dalteza.fusionapplication.common.MainActivity
import com.dalteza.fusionapplication.feature.mobileaccess.AccessTestSupport
import com.dalteza.stubserver.StubServer

/** Opens Food & beverage from the home screen on a fresh server and cart, and finds and taps shown texts. */
object OrderingTestSupport {
    fun openFoodAndBeverage(): MainActivity {
        StubServer.ensureStarted()
        StubServer.reset()
        // Clearing the cart means each test starts with no lines and no vendor left over from an
        // earlier test.
        CartManager.clearCart()
        return AccessTestSupport.openEntry("Food & beverage")
    }

    /** The shown TextView with exactly [text], in the activity or one of its dialogs (dialogs first). */
    fun waitForText(activity: FragmentActivity, text: String): TextView {
        var found: TextView? = null
        // Rebuilt on every poll, so dialogs that appear after the wait has started are searched
        // too.
        fun roots() = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>()
            .mapNotNull { it.dialog?.window?.decorView } + activity.window.decorView
        // The timeout from waitUntil is replaced by an AssertionError that lists the texts on
        // screen, which shows what appeared instead.
        runCatching { AccessTestSupport.waitUntil { roots().firstNotNullOfOrNull { find(it, text) }.also { found = it } != null } }
            .onFailure { throw AssertionError("\"$text\" not shown; shown: " + roots().flatMap { texts(it) }) }
        return found!!
    }

    fun tapText(activity: FragmentActivity, text: String) = tap(waitForText(activity, text))

    fun tap(view: View) {
        var target = view
        // Climbs the parents until it reaches a clickable view, because a label inside a row may
        // not be clickable itself; if none is clickable, it clicks the topmost view it reached.
        while (!target.isClickable) target = target.parent as? View ?: break
        target.performClick()
        AccessTestSupport.idle()
    }

    /**
     * Hidden views and their whole subtrees are skipped, in line with what find can match.
     */
    private fun texts(view: View): List<String> = if (!view.isShown) emptyList()
    else listOfNotNull((view as? TextView)?.text?.toString()) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { texts(group.getChildAt(it)) } } ?: emptyList())

    fun find(view: View, text: String): TextView? {
        // An exact, case-sensitive match on a shown TextView; the first one found in depth-first
        // child order wins.
        if (view is TextView && view.isShown && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }
}
