/*
 * Reacts to the providers-changed broadcast by re-reading whether location is enabled and passing
 * the result to the callback.
 */
package com.dalteza.fusionapplication.utility

import android.content.Context
import android.content.Intent
import android.location.LocationManager
import androidx.core.location.LocationManagerCompat

/** Tells [callback] whether location services are on each time the providers change. */
class LocationServicesObserver(private val context: Context, private val callback: (Boolean) -> Unit) :
    BroadcastObserver(context, LocationManager.PROVIDERS_CHANGED_ACTION) {

    override fun onReceive(intent: Intent) {
        // Without a LocationManager the broadcast is ignored and the callback is not called.
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return
        callback(LocationManagerCompat.isLocationEnabled(manager))
    }
}
