/*
 * Sets up the process at start: Hilt injection, the shared application context and debug logging.
 */
package com.dalteza.fusionapplication

import android.app.Application
import com.dalteza.fusionapplication.common.base.ContextWrapper
import dagger.hilt.android.HiltAndroidApp
import timber.log.Timber

@HiltAndroidApp(Application::class)
class App : Hilt_App() {

    override fun onCreate() {
        super.onCreate()
        // Runs first in onCreate, so later ContextWrapper.getInstance calls do not throw.
        ContextWrapper.init(this)
        Timber.plant(Timber.DebugTree())
    }
}
