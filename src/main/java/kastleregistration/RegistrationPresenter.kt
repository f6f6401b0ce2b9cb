/*
 * Drives the e-mail registration screen. start pre-fills the known address, and onEmailChanged
 * keeps a trimmed copy and enables Continue only for a valid-looking address. onContinueClicked
 * sends that copy to the repository and, on success, moves to PIN entry. onAlreadyHavePinClicked
 * skips straight to PIN entry without a request.
 */
package kastleregistration

import android.util.Patterns
import com.dalteza.fusionapplication.common.base.BasePresenter
import com.dalteza.fusionapplication.common.base.BasePresenter.BaseView
import com.dalteza.fusionapplication.data.ApiCallback
import com.dalteza.fusionapplication.data.model.response.ResponseModel
import com.dalteza.fusionapplication.data.model.UserModel
import com.dalteza.fusionapplication.data.repository.DallanexRepository
import network.ErrorResponse

/**
 * Registers the user's company e-mail for mobile access; the server then e-mails a code.
 */
class RegistrationPresenter(
    private val view: RegistrationView,
    private val user: UserModel,
    private val repository: DallanexRepository
) : BasePresenter() {

    /**
     * Last trimmed text passed to onEmailChanged; it is what onContinueClicked sends.
     */
    private var email = ""

    interface RegistrationView : BaseView {
        fun enableContinueButton(enable: Boolean)
        fun showDallanexError(error: String)
        fun navigateToPinEntryFragment()
        fun setEmailId(emailId: String)
        fun troubleRegistering(errCode: String)
    }

    fun start() {
        // Only fills the field; whether this leads to onEmailChanged depends on the view.
        user.emailAddress?.let { view.setEmailId(it) }
    }

    fun onEmailChanged(email: String) {
        this.email = email.trim()
        // Trimming first means trailing spaces from a keyboard still count as valid.
        view.enableContinueButton(Patterns.EMAIL_ADDRESS.matcher(this.email).matches())
    }

    fun onContinueClicked() {
        view.showLoading()
        repository.register(email, object : ApiCallback<ResponseModel> {
            override fun onSuccess(data: ResponseModel?) {
                view.hideLoading()
                view.navigateToPinEntryFragment()
            }

            override fun onError(error: ErrorResponse?) {
                view.hideLoading()
                val code = error?.errorCode
                // A server text code takes priority and goes to troubleRegistering; otherwise the
                // message is shown, or empty text when there is none.
                if (code != null) view.troubleRegistering(code) else view.showDallanexError(error?.message.orEmpty())
            }
        })
    }

    fun onAlreadyHavePinClicked() {
        view.navigateToPinEntryFragment()
    }
}
