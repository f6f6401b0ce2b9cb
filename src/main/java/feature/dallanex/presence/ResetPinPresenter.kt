/*
 * Handles a pin-entry dialog: the view passes typed text and submitted pins here, and gets back
 * calls that toggle the error message, finish an unlock or switch to a reset confirmation. Each
 * check reads the stored user model from shared preferences again.
 */
package feature.dallanex.presence

import android.content.Context
import com.dalteza.fusionapplication.common.base.BasePresenter
import com.dalteza.fusionapplication.common.base.SharedPrefWrapper
import com.dalteza.fusionapplication.feature.dallanex.DallanexUserModel
import com.dalteza.fusionapplication.feature.dallanex.DallanexUtils
import com.dallanex.kastlesdk.ble.model.KSBLEReaderModel

/**
 * Checks an entered pin against the stored Dallanex user pin and unlocks the given reader only on a
 * match.
 */
class ResetPinPresenter(
    private val context: Context?,
    private val display: ResetPinView,
    private val reader: KSBLEReaderModel?
) : BasePresenter() {

    fun verifyPin(pin: String) {
        // A null context leaves the user model null, so the check fails.
        val usermodel: DallanexUserModel? = context?.run { SharedPrefWrapper(this).getDallanexUserModel() }

        // A missing user model never matches the entered pin
        if (usermodel?.pin.equals(pin)) {
            // Clears any earlier error before unlocking; the dialog is dismissed last.
            display.showPinErrorMessage(false)
            DallanexUtils.unlockReader(reader)
            display.hideKeyboard()
            display.unlockSuccess()
            display.dismissDialog()
        } else display.showPinErrorMessage(true)
    }

    fun onResetPinRequested() {
        display.dismissDialog()
        display.launchResetPinConfirmDialog()
    }

    fun onPinChanged(pin: String) {
        // Only clearing the field hides the error; other edits leave it showing until the next
        // check.
        if (pin == "") {
            display.showPinErrorMessage(false)
        }
    }

    interface ResetPinView {
        fun showPinErrorMessage(isPinError: Boolean)
        fun unlockSuccess()
        fun dismissDialog()
        fun hideKeyboard()
        fun launchResetPinConfirmDialog()
    }
}
