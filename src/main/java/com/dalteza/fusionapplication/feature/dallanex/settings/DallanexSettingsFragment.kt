/*
 * Bottom sheet with one switch bound to the Kastle SDK's mode of operation: checked means presence
 * mode (1) and unchecked means tap mode (0). Each toggle writes straight to the SDK, and
 * dismissing the sheet tells the optional listener so the host can react.
 */
package com.dalteza.fusionapplication.feature.dallanex.settings

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import com.dalteza.fusionapplication.feature.dallanex.DallanexUtils
import com.dalteza.hosty.R
import com.dallanex.kastlesdk.storage.preference.KSAdvanceSettingModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Sheet that edits the SDK's advanced settings: presence (hands-free) mode on or off.
 */
class DallanexSettingsFragment : BottomSheetDialogFragment() {

    interface CallbackListener {
        fun onDismissDialog()
    }

    /**
     * Set by the host after creating the sheet. It is not kept in arguments, so a recreated sheet
     * has none.
     */
    var callbackListener: CallbackListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_dallanex_settings, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<SwitchCompat>(R.id.presenceModeSwitch).apply {
            // The switch is checked only when the stored mode equals 1; no settings at all leaves
            // it unchecked.
            isChecked = DallanexUtils.getUserPreference()?.modeOfOperation == PRESENCE_MODE
            setOnCheckedChangeListener { _, checked ->
                DallanexUtils.updateAdvanceSettings(KSAdvanceSettingModel().apply {
                    modeOfOperation = if (checked) PRESENCE_MODE else TAP_MODE
                })
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // This is called after the dialog has been dismissed, whether by a swipe, a tap outside or
        // code.
        callbackListener?.onDismissDialog()
    }

    companion object {
        const val PRESENCE_MODE = 1
        private const val TAP_MODE = 0

        fun newInstance() = DallanexSettingsFragment()
    }
}
