/*
 * Drives the code entry screen. Each text change stores the code, clears any shown error, and
 * enables Continue only for exactly six digits. Continue shows loading and asks the interactor to
 * verify the stored code. On success it opens the new PIN screen with the returned user and the
 * current flow; on failure it shows the given message or a default string. The flow is read when
 * verification succeeds, so setPinFlow must run before then.
 */
package otpentry

import android.content.Context
import com.dalteza.fusionapplication.common.base.BasePresenter
import com.dalteza.fusionapplication.common.base.BasePresenter.BaseView
import com.dalteza.fusionapplication.feature.dallanex.DallanexUserModel
import com.dalteza.fusionapplication.feature.dallanex.DallanexUtils.PinFlow
import com.dalteza.hosty.R

/**
 * Verifies the code the server e-mailed and hands the issued credential on to the new PIN screen.
 */
class KastleOtpEntryPresenter(
    private val view: OtpEntryView,
    private val context: Context,
    private val interactor: KastleOtpEntryInteractor
) : BasePresenter() {

    /**
     * Starts as registration; only the reset flow changes the screen's texts in setPinFlow.
     */
    private var pinFlow = PinFlow.REGISTRATION_PINFLOW
    private var code = ""

    interface OtpEntryView : BaseView {
        fun displayDallanexError(error: String)
        fun clearDallanexError()
        fun enableContinueButton(state: Boolean)
        fun setButtonText(buttonText: String)
        fun enableDeviceRegistrationNote(state: Boolean)
        fun navigateToNewPinEntryScreen(dallanexUserModel: DallanexUserModel?, pinFlow: PinFlow)
        fun showCancelButton()
        fun setPinVerificationDescription(descriptionText: String)
    }

    fun setPinFlow(flow: PinFlow) {
        pinFlow = flow
        if (flow == PinFlow.RESET_PINFLOW) {
            view.enableDeviceRegistrationNote(false)
            view.showCancelButton()
            view.setButtonText(context.getString(R.string.dallanex_reset_pin_title))
        }
    }

    fun onPinTextChanged(text: String) {
        code = text
        view.clearDallanexError()
        // For example, "12345" and "12a456" keep the button off, while "123456" turns it on.
        view.enableContinueButton(text.length == CODE_LENGTH && text.all { it.isDigit() })
    }

    fun onContinueClicked() {
        view.showLoading()
        interactor.verifyCode(code, { user ->
            view.hideLoading()
            view.navigateToNewPinEntryScreen(user, pinFlow)
        }, { message ->
            view.hideLoading()
            // A null message falls back to the default code error string. It arrives from an error
            // without a message or from a success without a user.
            view.displayDallanexError(message ?: context.getString(R.string.dallanex_code_error))
        })
    }

    companion object {
        const val CODE_LENGTH = 6
    }
}
