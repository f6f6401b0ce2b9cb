/*
 * Form for reporting a mobile access problem. The e-mail field is prefilled from the current user,
 * and submit bundles the code and message arguments with the typed fields into a map sent through
 * DallanexRepository. A loading indicator covers the call. Success shows the server message and
 * leaves the screen; failure shows the error.
 */
package com.dalteza.fusionapplication.feature.mobileaccess.troubleregistering

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import app.ui.binding.MobileAccessTroubleBinding
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.data.ApiCallback
import com.dalteza.fusionapplication.data.model.response.ResponseModel
import com.dalteza.fusionapplication.data.repository.DallanexRepository
import com.dalteza.fusionapplication.utility.UiUtils
import network.ErrorResponse

/**
 * Form to report a registration problem or ask for access. The code is a provider key
 * ("requestProxyAccess") or the error code a registration returned.
 */
class MobileAccessTroubleRegisteringFragment : CbreFragment() {
    /**
     * Non-null only while the view exists; submit receives it directly, not through this field.
     */
    private var binding: MobileAccessTroubleBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = MobileAccessTroubleBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.run {
            // If the current user has no e-mail, the field starts empty.
            companyEmailField.text = cbreConfig.currentUser().emailAddress.orEmpty()
            submitButton.setOnClickListener { submit(this) }
        }
    }

    private fun submit(form: MobileAccessTroubleBinding) {
        // Missing code or message arguments are sent as empty strings. Field text is sent as the
        // views hold it, with no check that anything was typed.
        val report = mapOf(
            "errorCode" to arguments?.getString(CODE).orEmpty(),
            "message" to arguments?.getString(MESSAGE).orEmpty(),
            "email" to form.companyEmailField.text,
            "mobile" to form.mobileNumberField.text,
            "proxyCard" to form.proxyCardField.text,
            "comment" to form.commentField.text
        )
        // The indicator is hidden in both callbacks, so every outcome removes it.
        showLoading()
        DallanexRepository().submitTroubleReport(report, object : ApiCallback<ResponseModel> {
            override fun onSuccess(data: ResponseModel?) {
                hideLoading()
                UiUtils.showToast(context, data?.message.orEmpty())
                // The answer can arrive after the fragment has left. Popping only while added
                // avoids parentFragmentManager, which throws when the fragment is detached.
                if (isAdded) parentFragmentManager.popBackStack()
            }

            override fun onError(error: ErrorResponse?) {
                // A null error passes a null message to showError.
                hideLoading()
                showError(error?.message)
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    companion object {
        private const val CODE = "code"
        private const val MESSAGE = "message"

        /**
         * message defaults to null, which submit turns into an empty string.
         */
        fun newInstance(code: String?, message: String? = null) =
            MobileAccessTroubleRegisteringFragment().apply { arguments = bundleOf(CODE to code, MESSAGE to message) }
    }
}
