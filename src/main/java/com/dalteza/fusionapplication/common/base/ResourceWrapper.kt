/*
 * Resolves strings, colours and plurals through the application context that ContextWrapper holds,
 * so no fragment or activity context is needed. A single shared instance serves the whole app, and
 * every call looks the resources up afresh.
 */
package com.dalteza.fusionapplication.common.base

import android.content.res.Resources
import androidx.annotation.ColorRes
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

/**
 * App-wide access to resources, usable before a fragment is attached.
 */
class ResourceWrapper private constructor() {

    /**
     * Read on each access rather than stored, so the instance can be created before any app
     * context exists.
     */
    private val resources: Resources
        get() = ContextWrapper.getInstance().appContext.resources

    /**
     * With no format arguments the plain lookup is used, so a string with a literal % comes back
     * as written instead of going through the formatter.
     */
    fun getString(@StringRes resId: Int, vararg formatArgs: Any?): String =
        if (formatArgs.isEmpty()) resources.getString(resId) else resources.getString(resId, *formatArgs)

    fun getColor(@ColorRes resId: Int): Int =
        ContextCompat.getColor(ContextWrapper.getInstance().appContext, resId)

    fun getQuantityString(@PluralsRes resId: Int, quantity: Int, vararg formatArgs: Any?): String =
        if (formatArgs.isEmpty()) resources.getQuantityString(resId, quantity)
        else resources.getQuantityString(resId, quantity, *formatArgs)

    companion object {
        private val instance = ResourceWrapper()

        @JvmStatic
        fun getInstance(): ResourceWrapper = instance
    }
}
