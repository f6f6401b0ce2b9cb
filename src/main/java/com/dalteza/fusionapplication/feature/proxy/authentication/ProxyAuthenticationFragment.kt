/*
 * Runs the proxy PIN entry screen, where the field is prefilled from an invitation code argument
 * or else from a four-character clipboard item shortly after resume. The continue button hands the
 * text to the view model. Each Resource the view model publishes is routed to loading, success or
 * error handling. Success opens the proxy cards screen, an invalid PIN shows inline error text and
 * any other error opens a modal. The binding exists only between onCreateView and onDestroyView,
 * so every later access goes through safe calls.
 */
package com.dalteza.fusionapplication.feature.proxy.authentication

import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.dalteza.fusionapplication.common.CbreModalDialog
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.feature.mobileaccess.troubleregistering.MobileAccessTroubleRegisteringFragment
import com.dalteza.fusionapplication.feature.proxy.ProxyManager
import com.dalteza.fusionapplication.feature.proxy.cards.ProxyCardsFragment
import com.dalteza.hosty.R
import dagger.hilt.android.AndroidEntryPoint
import databinding.ProxyAuthenticationBinding
import extensions.ViewUtils
import resource.Resource
import timber.log.Timber
import java.util.regex.Pattern

@AndroidEntryPoint(CbreFragment::class)
class ProxyAuthenticationFragment : Hilt_ProxyAuthenticationFragment() {
    private var binding: ProxyAuthenticationBinding? = null
    private val viewModel: ProxyAuthenticationViewModel by viewModels()

    companion object {
        // A null code is stored too, and onResume treats it like a missing one by focusing the
        // field and trying the clipboard.
        fun newInstance(invitationCode: String? = null): ProxyAuthenticationFragment {
            return ProxyAuthenticationFragment().apply {
                arguments = bundleOf("invitation_code" to invitationCode)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The observer follows the fragment's lifecycle, not the view's, so a state can arrive
        // while the binding is null.
        viewModel.result.observe(this) { state ->
            handleState(state)
        }
    }

    private fun handleState(state: Resource<Unit>) {
        when (state) {
            is Resource.Success -> handleSuccess()
            is Resource.Loading -> showLoading()
            is Resource.Error -> handleError(state.throwable)
        }
    }

    private fun handleSuccess() {
        hideLoading()
        binding?.errorView?.visibility = View.GONE
        ProxyCardsFragment.newInstance().display(activity, false)
    }

    private fun handleError(e: Throwable?) {
        hideLoading()
        Timber.e(e)
        // The inline error view is shown only for ProxyManager.InvalidPin and hidden for every
        // other error, including a null one.
        binding?.errorView?.isVisible = (e is ProxyManager.InvalidPin)

        // A null error only hides loading and the inline error, while non-null errors other than
        // InvalidPin go to the modal.
        if (e is ProxyManager.InvalidPin) {
            binding?.pinErrorText?.text = getStringFromResourceWrapper(R.string.mobile_access_unlock_pin_error)
        } else if (e != null) {
            val modal = CbreModalDialog.newInstance(
                CbreModalDialog.DisplayMode.MOBILE_ACCESS_ERROR,
                object : CbreModalDialog.ModalDialogListener {
                    override fun onCancel() {
                        // Cancelling the modal opens the trouble-registering screen with
                        // "requestProxyAccess" and the error's message.
                        MobileAccessTroubleRegisteringFragment.newInstance("requestProxyAccess", e.message).display(this@ProxyAuthenticationFragment.requireActivity())
                    }
                }
            )
            modal.show(parentFragmentManager, null)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ProxyAuthenticationBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        binding?.apply {
            // The field is filled only while blank, so text the user already entered survives a
            // pause and resume.
            if (etPinEntry.text.toString().isBlank()) {
                val invitationCode = arguments?.getString("invitation_code")
                if (invitationCode.isNullOrBlank()) {
                    etPinEntry.requestFocus()

                    // Try to paste a PIN from the clipboard shortly after resuming
                    Handler().postDelayed({
                        pastePinFromClipboard(this)
                    }, 100)
                } else {
                    // Setting the text fires PinTextWatcher, so a four-character code enables the
                    // continue button at once.
                    etPinEntry.setText(invitationCode)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setBackgroundColor(Color.WHITE)

        binding?.apply {
            description.text = getStringFromResourceWrapper(R.string.proxy_pin_verification_description)

            etPinEntry.hint = getStringFromResourceWrapper(R.string.proxy_pin_hint)
            // Appending keeps any filters already on the field, and this limit pairs with the
            // watcher's length check and the paste regex.
            etPinEntry.filters += InputFilter.LengthFilter(4)
            etPinEntry.addTextChangedListener(PinTextWatcher(this))
            btnContinue.setOnClickListener {
                ViewUtils.hideKeyboard(btnContinue)
                viewModel.submitPin(etPinEntry.text.toString())
            }
        }
    }

    private fun pastePinFromClipboard(binding: ProxyAuthenticationBinding) {
        // Bail out if the activity is already destroyed
        if (activity?.isDestroyed == true) {
            return
        }
        // With no activity or no ClipboardManager, clipboardManager is null and nothing is pasted.
        val clipboardManager = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        val clipData = clipboardManager?.primaryClip
        if (clipData != null && clipData.itemCount > 0) {
            // coerceToText turns the first item into text whatever it holds, so a URI or intent
            // item is checked in its text form.
            val rawPin: CharSequence = clipData.getItemAt(0).coerceToText(context)
            val regex = "\\w{4}" // must match the max length defined above
            // Pattern.matches needs the whole text to match, so "ab12" is pasted but "ab12 " or
            // "12345" is ignored.
            if (Pattern.matches(regex, rawPin)) {
                binding.etPinEntry.setText(rawPin)
                binding.etPinEntry.setSelection(rawPin.length)
            }
        }
    }
}
