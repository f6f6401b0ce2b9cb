/*
 * Reads the new adapter state from the broadcast, defaulting to ERROR when it is absent. Only
 * fully on and fully off reach the callback, so the turning-on and turning-off steps and errors
 * are dropped.
 */
package com.dalteza.fusionapplication.utility

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import com.dalteza.fusionapplication.feature.mobileaccess.model.State

/** Forwards Bluetooth switching on and off to [callback] while the owner is started. */
class BluetoothObserver(context: Context, private val callback: (State) -> Unit) :
    BroadcastObserver(context, BluetoothAdapter.ACTION_STATE_CHANGED) {

    override fun onReceive(intent: Intent) {
        when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
            BluetoothAdapter.STATE_ON -> callback(State.STATE_ON)
            BluetoothAdapter.STATE_OFF -> callback(State.STATE_OFF)
        }
    }
}
