/*
 * Gives dialogs the same config and string helper as CbreFragment. cbreConfig is set in onAttach,
 * so reading it earlier throws, and subclasses that override onAttach must call super.
 * resourceWrapper is taken once, when the fragment is constructed.
 */
package com.dalteza.fusionapplication.common.base

import android.content.Context
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import com.dalteza.fusionapplication.common.CbreConfig

/**
 * Base of the app's dialogs: config and resources.
 */
open class CbreDialogFragment : DialogFragment() {

    lateinit var cbreConfig: CbreConfig

    val resourceWrapper: ResourceWrapper = ResourceWrapper.getInstance()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        cbreConfig = CbreConfig.getInstance(context)
    }

    fun getStringFromResourceWrapper(@StringRes resId: Int, vararg formatArgs: Any?): String =
        resourceWrapper.getString(resId, *formatArgs)
}
