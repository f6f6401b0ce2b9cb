/*
 * Starts an activity from any context and logs instead of crashing when no activity handles the
 * intent. openSettings builds an intent from a settings action and goes through launch. launch
 * adds the new-task flag when needed and reports a missing handler through onNotFound.
 */
package extensions

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import timber.log.Timber

/** Starts system settings screens and other outside activities without failing when none answers. */
object BluetoothSettingsLauncher {

    /** Opens the settings screen of [action], e.g. Settings.ACTION_BLUETOOTH_SETTINGS. */
    fun openSettings(context: Context, action: String) {
        launch(Intent(action), context)
    }

    fun launch(intent: Intent, context: Context, onNotFound: () -> Unit = {}) {
        // A context that is not an Activity, such as the application, can only start an activity
        // with FLAG_ACTIVITY_NEW_TASK.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Timber.e(e)
            onNotFound()
        }
    }
}
