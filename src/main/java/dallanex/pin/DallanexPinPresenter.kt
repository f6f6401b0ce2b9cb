/*
 * Drives a two-field PIN entry screen: both entries are compared, the register button is enabled
 * only for a matching numeric PIN, and a mismatch error is toggled. applyPinFlow must run before
 * submitPin, because it sets the flow that submitPin reads and, for a reset, relabels the screen.
 * submitPin writes the first PIN into the user model, saves the user through SharedPrefWrapper and
 * then navigates according to that flow.
 */
package dallanex.pin

import android.content.Context
import com.dalteza.fusionapplication.common.base.BasePresenter
import com.dalteza.fusionapplication.common.base.BasePresenter.BaseView
import com.dalteza.fusionapplication.common.base.SharedPrefWrapper
import com.dalteza.fusionapplication.feature.dallanex.DallanexUserModel
import com.dalteza.fusionapplication.feature.dallanex.DallanexUtils
import com.dalteza.fusionapplication.feature.dallanex.DallanexUtils.PinFlow
import com.dalteza.fusionapplication.feature.dallanex.DallanexUtils.ResetPinState
import com.dalteza.hosty.R

class DallanexPinPresenter(
    private val view: DallanexPinView,
    private var userModel: DallanexUserModel,
    private val context: Context,
) : BasePresenter() {

    /**
     * submitPin uses this store to persist the updated user and, in a reset, the reset state.
     */
    private val stateStore = SharedPrefWrapper(context)
    /**
     * Reading either PIN before it is assigned throws; the isInitialized guards in the entry
     * handlers avoid that.
     */
    private lateinit var firstPin: String
    private lateinit var secondPin: String
    /**
     * Assigned only by applyPinFlow, so calling submitPin first throws.
     */
    private lateinit var pinFlow: PinFlow

    interface DallanexPinView : BaseView {
        fun enableRegisterButton(enabled: Boolean)
        fun displayPinMismatchError(isMismatch: Boolean)
        fun navigateToSuccessScreen()
        fun navigateToDallanexPresenceScreen()
        fun setButtonText(text: String)
        fun setScreenTitle(title: String)
        fun setScreenDescription(description: String)
    }

    fun onFirstPinEntered(pin: String) {
        firstPin = pin
        // The button state and the mismatch error are only decided once both PINs exist, so
        // editing the first PIN re-checks it against the second.
        if (::secondPin.isInitialized) {
            val enable = isNumericPin(pin) && firstPin == secondPin
            view.enableRegisterButton(enable)
            view.displayPinMismatchError(firstPin != secondPin)
        }
    }

    /**
     * This mirrors onFirstPinEntered: with first "1234" and second "1235", the button is disabled
     * and the error shown, while second "1234" enables it and hides the error, if isValidPin
     * accepts that value.
     */
    fun onSecondPinEntered(pin: String) {
        secondPin = pin
        if (::firstPin.isInitialized) {
            val enable = isNumericPin(pin) && firstPin == secondPin
            view.enableRegisterButton(enable)
            view.displayPinMismatchError(firstPin != secondPin)
        }
    }

    /**
     * Only firstPin is saved; a match with secondPin is enforced only by the button state the
     * entry handlers set.
     */
    fun submitPin() {
        view.showLoading()
        userModel.setPin(firstPin)
        stateStore.saveDallanexUser(userModel)
        view.hideLoading()

        when (pinFlow) {
            PinFlow.REGISTRATION_PINFLOW -> view.navigateToSuccessScreen()

            // A reset also records RESETPIN_DONE in the same store before leaving the screen.
            PinFlow.RESET_PINFLOW -> {
                stateStore.saveResetPinState(ResetPinState.RESETPIN_DONE)
                view.navigateToDallanexPresenceScreen()
            }

            else -> { /* Do nothing */ }
        }
    }

    /**
     * The PIN must pass DallanexUtils.isValidPin and also parse as an Int. A value outside the Int
     * range throws NumberFormatException here, so it counts as not numeric.
     */
    private fun isNumericPin(s: String): Boolean {
        if (DallanexUtils.isValidPin(s)) {
            try {
                s.toInt()
                return true
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }
        }
        return false
    }

    /**
     * Stores the flow for submitPin; only a reset replaces the title, description and button text,
     * and any other flow leaves the views' texts untouched.
     */
    fun applyPinFlow(pinFlow: PinFlow) {
        this.pinFlow = pinFlow
        val res = context.resources

        when (pinFlow) {
            PinFlow.RESET_PINFLOW -> {
                view.setScreenTitle(res.getString(R.string.dallanex_set_your_new_pin))
                view.setScreenDescription(res.getString(R.string.dallanex_set_new_pin_description))
                view.setButtonText(res.getString(R.string.dallanex_set_new_pin))
            }

            else -> { /* Do nothing */ }
        }
    }
}
