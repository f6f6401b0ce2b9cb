/*
 * Maps NFC adapter state broadcasts onto the app's State values for a callback.
 */
package com.dalteza.fusionapplication.utility

import android.content.Context
import android.content.Intent
import android.nfc.NfcAdapter
import com.dalteza.fusionapplication.feature.mobileaccess.model.State

/** Forwards NFC switching on and off to [callback] while the owner is started. */
class NfcObserver(context: Context, private val callback: (State) -> Unit) :
    BroadcastObserver(context, NfcAdapter.ACTION_ADAPTER_STATE_CHANGED) {

    override fun onReceive(intent: Intent) {
        // A broadcast without the state extra reads as STATE_OFF. Transitional states such as
        // STATE_TURNING_ON match no branch, so the callback hears nothing for them.
        when (intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_OFF)) {
            NfcAdapter.STATE_ON -> callback(State.STATE_ON)
            NfcAdapter.STATE_OFF -> callback(State.STATE_OFF)
        }
    }
}
