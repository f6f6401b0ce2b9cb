/*
 * A process-wide holder filled by init and read through getInstance, which throws until init has
 * run. A later init replaces the held context.
 */
package com.dalteza.fusionapplication.common.base

import android.content.Context

/**
 * The application context, for classes that have no context of their own. App sets it at start.
 */
class ContextWrapper private constructor(val appContext: Context) {

    companion object {
        private var instance: ContextWrapper? = null

        @JvmStatic
        fun init(context: Context) {
            // It keeps the application context rather than the one passed in, falling back to the
            // given context only when it has none.
            instance = ContextWrapper(context.applicationContext ?: context)
        }

        @JvmStatic
        fun getInstance(): ContextWrapper =
            checkNotNull(instance) { "ContextWrapper.init was not called by the Application" }
    }
}
