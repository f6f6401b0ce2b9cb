/*
 * Shared Robolectric helpers that launch MainActivity, pick a home entry by its title, and then
 * wait for fragments, dialogs and conditions by polling the main looper. openEntry keeps its
 * ActivityScenario in scenario, which recreate() and the tests reuse, so openEntry must run first.
 * waitUntil is the common wait: it idles the paused main looper in small steps until the condition
 * holds or 30 seconds pass. Other helpers set up reader permissions, Bluetooth and the stored user
 * through SharedPrefWrapper.
 */
package com.dalteza.fusionapplication.feature.mobileaccess

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.dalteza.fusionapplication.common.MainActivity
import com.dalteza.fusionapplication.common.base.SharedPrefWrapper
import com.dalteza.fusionapplication.feature.dallanex.DallanexUserModel
import com.dalteza.hosty.R
import com.dalteza.stubserver.StubServer
import com.google.gson.Gson
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Drives MainActivity's home entries against the stub server, as a user would. */
object AccessTestSupport {
    const val EMAIL = "jordan.lee@example.com"

    /** The scenario of the last [openEntry], to stop or recreate its activity. */
    lateinit var scenario: ActivityScenario<MainActivity>

    fun openEntry(title: String): MainActivity {
        StubServer.ensureStarted()
        var activity: MainActivity? = null
        scenario = ActivityScenario.launch(MainActivity::class.java)
        // onActivity runs its block on the main thread, so the activity is captured through a
        // local var.
        scenario.onActivity { activity = it }
        idle()
        val list = activity!!.findViewById<ListView>(android.R.id.list)
        // Clicks the home list row whose adapter item equals the title; first() throws if no row
        // matches, for example when an entry's title is misspelled.
        list.performItemClick(null, (0 until list.count).first { list.getItemAtPosition(it) == title }, 0)
        // Idling lets the navigation posted by the click run before the activity is returned.
        idle()
        return activity!!
    }

    fun readyForReaders() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // Grants both location permissions and enables the default Bluetooth adapter through
        // Robolectric's shadows, so screens that need readers find these preconditions already
        // met.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
    }

    /**
     * Parses the json with Gson into a DallanexUserModel and saves it, so a test can start with a
     * user already stored.
     */
    fun storeUser(json: String) {
        SharedPrefWrapper(ApplicationProvider.getApplicationContext())
            .saveDallanexUser(Gson().fromJson(json, DallanexUserModel::class.java))
    }

    fun storedUser() = SharedPrefWrapper(ApplicationProvider.getApplicationContext()).getDallanexUserModel()

    /** Recreates the activity, as a rotation does, and answers the new one. */
    fun recreate(): MainActivity {
        var activity: MainActivity? = null
        scenario.recreate().onActivity { activity = it }
        idle()
        return activity!!
    }

    /**
     * Runs the main looper tasks that fall due within the next 50 ms of the paused looper's clock,
     * and moves that clock forward by the same amount.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /**
     * Checks the condition first, so one that is already true returns at once without idling.
     * Otherwise it sleeps 10 ms of real time so background work such as stub server calls can
     * progress, then idles the looper. After 30 seconds of wall time it fails with
     * IllegalStateException.
     */
    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not met in time" }
            Thread.sleep(10)
            idle()
        }
    }

    /**
     * Polls until the container holds a fragment of type T that has a view, so callers can use
     * viewOf straight away; a fragment of any other type keeps it waiting.
     */
    inline fun <reified T : Fragment> screen(activity: FragmentActivity): T {
        var fragment: Fragment? = null
        waitUntil {
            fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)
            fragment is T && fragment!!.view != null
        }
        return fragment as T
    }

    /**
     * Accepts a fragment of type T that has a view, or a DialogFragment whose dialog is showing,
     * so the same helper works for embedded screens and for dialogs.
     */
    inline fun <reified T : Fragment> dialog(activity: FragmentActivity): T {
        var fragment: T? = null
        waitUntil {
            fragment = activity.supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull()
            fragment?.view != null || (fragment as? androidx.fragment.app.DialogFragment)?.dialog?.isShowing == true
        }
        return fragment!!
    }

    /**
     * Sets the text in one step; GallagherRegistrationJobTest uses append instead where formatting
     * has to run on each keystroke.
     */
    fun Fragment.type(id: Int, text: String) = requireView().findViewById<EditText>(id).setText(text)

    fun Fragment.click(id: Int) {
        requireView().findViewById<View>(id).performClick()
        // Idling after the click lets posted work such as navigation run before the next step.
        idle()
    }

    fun Fragment.viewOf(id: Int): View = requireView().findViewById(id)
}
