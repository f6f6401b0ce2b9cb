/*
 * Runs the app's main activity under Robolectric against the stub server, as a script. After
 * letting the main looper settle, it looks for a visible text view whose text equals the entry
 * system property, taps it and settles again. It then prints the top fragment's class name and an
 * indented dump of the visible texts. Without the property, it prints only the start screen. find,
 * tap and dump all walk the view tree depth-first from the window's decor view.
 */
package com.dalteza.fusionapplication

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dalteza.fusionapplication.common.MainActivity
import com.dalteza.stubserver.StubServer
import org.junit.Test
import org.junit.runner.RunWith
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The start program (not a test; surefire's default includes skip it): runs MainActivity against the
 * stub server, taps the home entry named by -Dentry and prints what the screen shows.
 * mvn -q test -Dtest=Start -Dentry="Events & classes"
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1400dp")
class Start {

    @Test
    fun start() {
        StubServer.ensureStarted()
        // Registers Picasso's provider under this authority before the activity launches.
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.dalteza.hosty.com.squareup.picasso")
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                settle()
                val entry = System.getProperty("entry").orEmpty()
                if (entry.isNotEmpty()) {
                    val root = activity.window.decorView
                    // If the text is not found, the error includes the dump, so the entries that
                    // are on screen can be read.
                    val item = find(root, entry) ?: error("No home entry \"$entry\" on screen:\n" + dump(root))
                    tap(item)
                    settle()
                }
                // lastOrNull gives the most recently added fragment, and prints null when there is
                // none.
                println("=== " + activity.supportFragmentManager.fragments.lastOrNull()?.javaClass?.simpleName)
                println(dump(activity.window.decorView))
            }
        }
    }

    private fun settle() {
        // Thirty rounds of idling with 100 ms sleeps allow about three seconds for work posted
        // from other threads to reach the main looper and run.
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
    }

    private fun find(view: View, text: String): View? {
        // Only shown views match, and the whole text must equal the entry. The first match in
        // depth-first order wins.
        if (view is TextView && view.isShown && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }

    private fun tap(view: View) {
        var child = view
        // Climbs from the text view to the nearest clickable ancestor. A list row is clicked
        // through its AdapterView so that item click listeners fire. If the top is reached, the
        // last view tried is clicked anyway.
        while (!child.isClickable) {
            val parent = child.parent as? View ?: break
            if (parent is AdapterView<*>) {
                val position = parent.getPositionForView(child)
                parent.performItemClick(child, position, parent.getItemIdAtPosition(position))
                return
            }
            child = parent
        }
        child.performClick()
    }

    private fun dump(view: View, depth: Int = 0): String {
        // Hidden views and their whole subtrees are skipped. Views without text add no line, but
        // their children are still dumped. For example, a visible TextView reading "Home" two
        // levels down prints as four spaces, its class name, a colon and "Home".
        if (!view.isShown) return ""
        val text = (view as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() }
        val line = if (text != null) "  ".repeat(depth) + view.javaClass.simpleName + ": " + text + "\n" else ""
        val children = if (view is ViewGroup) (0 until view.childCount).joinToString("") { dump(view.getChildAt(it), depth + 1) } else ""
        return line + children
    }
}
