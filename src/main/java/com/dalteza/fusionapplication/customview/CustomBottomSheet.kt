/*
 * Gives bottom sheets the app config once they are attached, with the theme read through it and
 * the process-wide ResourceWrapper available before attachment.
 */
package com.dalteza.fusionapplication.customview

import android.content.Context
import androidx.annotation.StringRes
import com.dalteza.fusionapplication.common.CbreConfig
import com.dalteza.fusionapplication.common.base.ResourceWrapper
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import model.ThemeModel

/** Base of the app's bottom sheets: config, theme and resources, as in CbreDialogFragment. */
open class CustomBottomSheet : BottomSheetDialogFragment() {

    /**
     * Set in onAttach. Reading it, or themeModel, before the sheet is attached throws
     * UninitializedPropertyAccessException.
     */
    lateinit var cbreConfig: CbreConfig

    val resourceWrapper: ResourceWrapper = ResourceWrapper.getInstance()

    val themeModel: ThemeModel
        get() = cbreConfig.theme

    override fun onAttach(context: Context) {
        super.onAttach(context)
        cbreConfig = CbreConfig.getInstance(context)
    }

    /**
     * The spread operator passes the arguments on one by one rather than as a single array
     * argument.
     */
    fun getStringFromResourceWrapper(@StringRes resId: Int, vararg formatArgs: Any?): String =
        resourceWrapper.getString(resId, *formatArgs)
}
