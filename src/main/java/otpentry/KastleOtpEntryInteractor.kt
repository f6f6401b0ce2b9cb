/*
 * Sends a code to the repository for verification and turns the callback's answer into one of two
 * outcomes: the user model on success, or a failure with an optional message.
 */
package otpentry

import com.dalteza.fusionapplication.data.ApiCallback
import com.dalteza.fusionapplication.data.repository.DallanexRepository
import com.dalteza.fusionapplication.feature.dallanex.DallanexUserModel
import network.ErrorResponse

class KastleOtpEntryInteractor(private val repository: DallanexRepository) {

    fun verifyCode(code: String, onVerified: (DallanexUserModel) -> Unit, onFailed: (String?) -> Unit) {
        repository.verifyCode(code, object : ApiCallback<DallanexUserModel> {
            override fun onSuccess(data: DallanexUserModel?) {
                // A success that carries no model counts as a failure with a null message, so the
                // presenter's default error text applies.
                if (data != null) onVerified(data) else onFailed(null)
            }

            override fun onError(error: ErrorResponse?) {
                onFailed(error?.message)
            }
        })
    }
}
