/*
 * A lifecycle observer that registers its receiver with the application context when the owner
 * starts and removes it when the owner stops, so starts and stops must alternate. Each received
 * intent is passed on to the subclass's onReceive. Only the application context is kept, not the
 * context passed in.
 */
package com.dalteza.fusionapplication.utility

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/** Listens for one system broadcast from the owner's start to its stop. */
abstract class BroadcastObserver(context: Context, private val action: String) : DefaultLifecycleObserver {

    private val appContext = context.applicationContext
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = this@BroadcastObserver.onReceive(intent)
    }

    protected abstract fun onReceive(intent: Intent)

    override fun onStart(owner: LifecycleOwner) {
        appContext.registerReceiver(receiver, IntentFilter(action))
    }

    override fun onStop(owner: LifecycleOwner) {
        appContext.unregisterReceiver(receiver)
    }
}
