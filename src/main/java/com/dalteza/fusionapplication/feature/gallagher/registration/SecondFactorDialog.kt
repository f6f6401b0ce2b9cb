/*
 * Dialog listing two second-factor options. Tapping one reports it to the listener set through
 * setSecondFactorListener.
 */
package com.dalteza.fusionapplication.feature.gallagher.registration

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.dalteza.hosty.R

/**
 * Lets the user choose how Gallagher credentials are confirmed: fingerprint or passcode.
 */
class SecondFactorDialog : DialogFragment() {
    /**
     * The tapped index picks the constant, so the order here must match the items: 0 is
     * FINGERPRINT and 1 is PASSCODE.
     */
    enum class SecondFactorChoice { FINGERPRINT, PASSCODE }

    interface SecondFactorListener {
        fun onSecondFactorChosen(choice: SecondFactorChoice)
    }

    /**
     * Not kept in arguments, so a recreated dialog starts with no listener until one is set again.
     */
    private var listener: SecondFactorListener? = null

    fun setSecondFactorListener(listener: SecondFactorListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.gallagher_second_factor_title)
            .setItems(arrayOf(getString(R.string.gallagher_second_factor_fingerprint), getString(R.string.gallagher_second_factor_passcode))) { _, which ->
                listener?.onSecondFactorChosen(SecondFactorChoice.values()[which])
            }
            .create()

    companion object {
        fun newInstance() = SecondFactorDialog()
    }
}
