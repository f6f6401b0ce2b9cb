/*
 * Wraps the repository's PIN reset call in two plain callbacks. The caller sees success with no
 * data, or failure with the server's message, which may be null.
 */
package kastleresetpin

import com.dalteza.fusionapplication.data.ApiCallback
import com.dalteza.fusionapplication.data.model.response.ResponseModel
import com.dalteza.fusionapplication.data.repository.DallanexRepository
import network.ErrorResponse

class ResetPinInteractor(private val repository: DallanexRepository) {

    fun resetPin(email: String, onDone: () -> Unit, onFailed: (String?) -> Unit) {
        repository.resetPin(email, object : ApiCallback<ResponseModel> {
            override fun onSuccess(data: ResponseModel?) = onDone()

            override fun onError(error: ErrorResponse?) = onFailed(error?.message)
        })
    }
}
