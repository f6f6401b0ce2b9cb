/*
 * A confirm dialog around a code passed in its arguments. getInstance stores the code,
 * onCreateDialog shows it as the message, and the positive button sends it as the service id of a
 * SetServiceRequest through ConciergeRepository. Success opens RequestCompleteFragment on the
 * activity captured at submit time; failure shows the error message as a toast.
 */
package com.dalteza.fusionapplication.feature.concierge.qrscan

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.dalteza.fusionapplication.data.ApiCallback
import com.dalteza.fusionapplication.data.model.request.concierge.SetServiceRequest
import com.dalteza.fusionapplication.data.model.response.qrscan.SetServiceResponse
import com.dalteza.fusionapplication.data.repository.ConciergeRepository
import com.dalteza.fusionapplication.feature.concierge.complete.RequestCompleteFragment
import com.dalteza.fusionapplication.utility.UiUtils
import com.dalteza.hosty.R
import network.ErrorResponse

/**
 * The code scanned on the My-requests page (no camera here: the page sends the code, a loan
 * service id). Confirming lends that service through the backend and shows the request-complete screen.
 */
class QRScanFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val code = requireArguments().getString(KEY_CODE)
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.qr_scan_title)
            .setMessage(code)
            .setPositiveButton(R.string.qr_scan_submit) { _, _ -> submit(code) }
            .setNegativeButton(R.string.modal_cancel, null)
            .create()
    }

    /**
     * The activity is taken before the request starts. The dialog closes when its button is
     * pressed, and requireActivity throws once the fragment is detached, so it cannot be called
     * inside the callback.
     */
    private fun submit(code: String?) {
        val activity = requireActivity()
        // A null code is still sent, as a null serviceId. setServices fails early only when the
        // whole request is null.
        val request = SetServiceRequest().apply { serviceId = code }
        ConciergeRepository().setServices(request, object : ApiCallback<SetServiceResponse> {
            override fun onSuccess(response: SetServiceResponse?) {
                // A successful call with no body shows nothing.
                response ?: return
                // The note is null because this path never collects banner-board text.
                RequestCompleteFragment.newInstance(response.mapToConciergeCompleteViewModel(null)).display(activity)
            }

            override fun onError(errorResponse: ErrorResponse) = UiUtils.showToast(activity, errorResponse.message)
        })
    }

    companion object {
        private const val KEY_CODE = "code"

        @JvmStatic
        fun getInstance(code: String) = QRScanFragment().apply {
            arguments = Bundle().apply { putString(KEY_CODE, code) }
        }
    }
}
