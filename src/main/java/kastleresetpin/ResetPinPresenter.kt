/*
 * Sends the PIN reset for the e-mail of the user stored in shared preferences. On success it
 * records that a reset was requested and opens OTP entry. On failure it shows the server's
 * message, or a default one.
 */
package kastleresetpin

import android.content.Context
import com.dalteza.fusionapplication.common.base.BasePresenter
import com.dalteza.fusionapplication.common.base.SharedPrefWrapper
import com.dalteza.fusionapplication.feature.dallanex.DallanexUtils.ResetPinState
import com.dalteza.hosty.R

/**
 * Asks the server to reset the stored user's PIN; the server e-mails a new code.
 */
class ResetPinPresenter(
    private val context: Context,
    private val view: ResetPinView,
    private val interactor: ResetPinInteractor
) : BasePresenter() {

    interface ResetPinView {
        fun showLoading()
        fun hideLoading()
        fun hidePINResetError()
        fun displayPINResetError(message: String)
        fun navigateToOtpEntryScreen()
    }

    fun confirmReset() {
        view.showLoading()
        // Clears any error from an earlier attempt before the new request starts.
        view.hidePINResetError()
        val prefs = SharedPrefWrapper(context)
        // With no stored user or email, the request is still sent with an empty address.
        interactor.resetPin(prefs.getDallanexUserModel()?.email.orEmpty(), {
            view.hideLoading()
            // The state is saved before navigating, so it is already stored when the OTP screen
            // opens.
            prefs.saveResetPinState(ResetPinState.RESETPIN_REQUESTED)
            view.navigateToOtpEntryScreen()
        }, { message ->
            view.hideLoading()
            // A null message from the server falls back to the app's own reset error text.
            view.displayPINResetError(message ?: context.getString(R.string.dallanex_reset_pin_error))
        })
    }
}
