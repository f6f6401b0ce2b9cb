/*
 * Base screen for the PIN flows. It hides the bottom navigation while a screen is resumed and
 * sends both the toolbar back tap and back events from the activity to a cancel-confirmation
 * dialog. It also reacts when the user chooses to discontinue. onResume registers this fragment as
 * the activity's listener and onStop clears it, so back events reach only a resumed screen.
 * Subclasses set pinFlow, which picks the dialog texts and where discontinuing leads.
 */
package com.dalteza.fusionapplication.feature.dallanex.base

import extensions.ViewUtils
import android.view.View
import com.dalteza.fusionapplication.common.BackPressListener
import com.dalteza.fusionapplication.common.MainActivity
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.common.base.SharedPrefWrapper
import com.dalteza.fusionapplication.feature.dallanex.DallanexUtils
import com.dalteza.fusionapplication.feature.dallanex.base.incomplete_alert.DallanexRegistrationCancelAlert

open class DallanexRegistrationBaseFragment : CbreFragment(), BackPressListener,
    DallanexRegistrationCancelAlert.DiscontinueListener {
    /**
     * Null until a subclass sets it. A null flow makes the dialog use registration texts, and
     * onDiscontinueClicked then only saves state.
     */
    var pinFlow: DallanexUtils.PinFlow? = null

    fun hideKeyboard() {
        activity?.currentFocus?.let { ViewUtils.hideKeyboard(it) }
    }

    override fun onDiscontinueClicked() {
        // Saves RESETPIN_DONE for every flow before navigating, but only while a context is
        // attached.
        context?.let { SharedPrefWrapper(it).saveResetPinState(DallanexUtils.ResetPinState.RESETPIN_DONE) }
        when(pinFlow) {
            DallanexUtils.PinFlow.REGISTRATION_PINFLOW -> {
                (activity as MainActivity).startFragmentHome()
            }
            DallanexUtils.PinFlow.RESET_PINFLOW -> {
                onBackPressed()
            }
            else -> {}
        }
    }

    override fun onEvent(eventType: Int) {
        // 1 is the back-pressed event
        when (eventType) {
            1 -> showIncompleteRegistrationAlert()
        }
    }

    override fun onResume() {
        super.onResume()

        if (activity is MainActivity) {
            (activity as MainActivity).setBottomNavigationVisibility(View.GONE)
        }

        cbreToolbar.setOnBackClickListener { showIncompleteRegistrationAlert() }
        (activity as MainActivity).setListener(this)
    }


    override fun onStop() {
        super.onStop()

        if (activity is MainActivity) {
            (activity as MainActivity).setBottomNavigationVisibility(View.VISIBLE)
        }
        (activity as MainActivity).setListener(null)
    }

    fun showIncompleteRegistrationAlert() {
        // Falls back to the registration flow, so the dialog always receives a non-null flow.
        val flow = pinFlow ?: DallanexUtils.PinFlow.REGISTRATION_PINFLOW
        val cancelAlert = DallanexRegistrationCancelAlert(flow)
        // Also makes this fragment the dialog's target, so the callback still reaches it after the
        // dialog is recreated.
        cancelAlert.setDialogListener(this)
        cancelAlert.show(requireFragmentManager(), javaClass.name)
    }
}
