/*
 * Collects a four-group invitation code and submits it for mobile access registration. The view
 * model's registration state drives the loading, success and error handling, and success opens the
 * credentials screen. Its second-factor request opens a dialog, and the user's choice goes back as
 * a fingerprint or PIN factor. The code can be entered only while the device has a secure lock
 * screen, which is checked again on every resume, and the field is pre-filled from the arguments
 * or the clipboard. Two text watchers share the backSpacing flag: the first records whether an
 * edit shrinks the text, and the second adds hyphens and clears the field after an error.
 */
package com.dalteza.fusionapplication.feature.gallagher.registration

import android.app.KeyguardManager
import android.app.admin.DevicePolicyManager
import android.content.Context
import android.content.Intent
import android.content.ClipboardManager
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import databinding.FragmentGallagherRegistrationBinding
import extensions.BluetoothSettingsLauncher
import resource.Resource
import watchers.SimpleTextWatcher
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.feature.gallagher.credentials.GallagherCredentialsFragment
import com.dalteza.fusionapplication.feature.mobileaccess.troubleregistering.MobileAccessTroubleRegisteringFragment
import com.dalteza.fusionapplication.utility.UiUtils
import com.dalteza.hosty.R
import com.gallagher.security.mobileaccess.SecondFactorAuthenticationType
import timber.log.Timber
import viewmodel.ViewModelFactory
import java.util.Locale
import java.util.regex.Pattern

class GallagherRegistrationFragment : CbreFragment() {
    /**
     * Cached by onResume; the formatting watcher reads it so that a full code can be submitted
     * only while the lock screen is secure.
     */
    private var keyguardSecure = false
    private var binding: FragmentGallagherRegistrationBinding? = null
    lateinit var viewModel: GallagherRegistrationViewModel
    private var screenTitle: String? = null
    /**
     * Written before every edit by the first text watcher and read after the edit by the second.
     */
    private var backSpacing = false
    /**
     * Last error code from a failed registration, handed to the trouble screen; it stays null
     * until an error arrives.
     */
    private var errorCode: String? = null


    companion object {
        /**
         * @param invitationCode Optionally provide the invitation code to pass in as the text for the invitation code field.
         */
        fun newInstance(
            title: String?,
            invitationCode: String? = null
        ): GallagherRegistrationFragment {
            // Both values go into the arguments bundle; onResume removes the invitation code after
            // reading it, so it pre-fills the field only once.
            val f = GallagherRegistrationFragment()
            f.arguments = bundleOf(
                "title" to title,
                "invitation_code" to invitationCode
            )
            return f
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to this fragment and built through a factory that receives the
        // resource wrapper.
        viewModel = ViewModelProviders.of(
            this,
            ViewModelFactory(resourceWrapper)
        )[GallagherRegistrationViewModel::class.java]

        // Registered in onCreate with the fragment as lifecycle owner, so each fragment instance
        // adds these observers once rather than once per view.
        viewModel.registrationState().observe(this@GallagherRegistrationFragment, Observer { state ->
            handleState(state)
        })
        // The request arrives partway through a registration, so the loading indicator is hidden
        // before the dialog asks for a factor.
        viewModel.secondFactorRequest().observe(this@GallagherRegistrationFragment, Observer {
            hideLoading()
            val secondFactorDialog = SecondFactorDialog.newInstance()
            secondFactorDialog.show(requireFragmentManager(), null)
            secondFactorDialog.setSecondFactorListener(object :
                SecondFactorDialog.SecondFactorListener {
                override fun onSecondFactorChosen(choice: SecondFactorDialog.SecondFactorChoice) {
                    // Maps the dialog's passcode choice to the PIN factor type; the dialog closes
                    // only after the choice is forwarded.
                    when (choice) {
                        SecondFactorDialog.SecondFactorChoice.FINGERPRINT -> {
                            viewModel.selectSecondFactor(SecondFactorAuthenticationType.FINGERPRINT)
                        }
                        SecondFactorDialog.SecondFactorChoice.PASSCODE -> {
                            viewModel.selectSecondFactor(SecondFactorAuthenticationType.PIN)
                        }
                    }
                    secondFactorDialog.dismiss()
                }
            })
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentGallagherRegistrationBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onResume() {
        super.onResume()
        // Clears any loading indicator left over from before the fragment was paused.
        hideLoading()

        val keyguardManager =
            context?.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
        // If the keyguard service is unavailable, the lock screen is treated as not secure.
        val keyguardSecure = keyguardManager?.isKeyguardSecure ?: false
        this.keyguardSecure = keyguardSecure
        // If the keyguard is not secure, disable the edit text entirely and show a warning, otherwise remove the warning.
        binding?.let {
            if (keyguardSecure) {
                it.lockScreenWarning.visibility = View.GONE
                it.etPinEntry.isEnabled = true
                // Recalculated here as well, for a full code entered while no lock screen was set.
                it.submitButton.isEnabled = it.etPinEntry.text.length == 19

            } else {
                it.lockScreenWarning.visibility = View.VISIBLE
                it.submitButton.isEnabled = false
                it.etPinEntry.isEnabled = false

            }
            // If no code has been entered yet, fill it in from the arguments or, failing that, from the clipboard.
            if (it.etPinEntry.text.toString().isBlank()) {
                val invitationCodeFromIntent = arguments?.getString("invitation_code")
                // Removing the argument means that if the field is later blank on resume, only the
                // clipboard is tried.
                arguments?.remove("invitation_code")
                if (invitationCodeFromIntent != null) {
                    // Example: "ABCD-1234-EFGH-5678" is set as it stands, while "ABCD1234EFGH5678"
                    // does not match and goes through the loop below.
                    if (Pattern.matches("\\w{4}-\\w{4}-\\w{4}-\\w{4}", invitationCodeFromIntent)) {
                        it.etPinEntry.setText(invitationCodeFromIntent)
                    } else {
                        // If the code doesn't match the full pattern, enter it one character at a time so the text watchers can format it.
                        // Its own hyphens are left out, because the watchers add them.
                        for (ch in invitationCodeFromIntent.replace("-", "")) {
                            // Each setText runs the watchers as a full replacement that adds text,
                            // so backSpacing stays false. When "ABC" grows to "ABCD", the watcher
                            // turns it into "ABCD-" before the next character is appended.
                            it.etPinEntry.setText("${it.etPinEntry.text}$ch")
                        }
                    }
                } else {
                    // Shortly after focusing the field, look for an invitation code in the clipboard.
                    it.etPinEntry.requestFocus()
                    // The callback first checks the host activity, because the fragment may lose
                    // its activity, or the activity may be destroyed, within the 100 ms delay.
                    Handler().postDelayed({
                        val activity = hostActivity ?: return@postDelayed

                        if (activity.isDestroyed) {
                            return@postDelayed
                        }
                        val clipboard =
                            activity.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager

                        val clip = clipboard?.primaryClip
                        if (clip != null && clip.itemCount > 0) {
                            // coerceToText turns a non-text clip item into text; only a complete,
                            // already hyphenated code is accepted, and the cursor is placed at its
                            // end.
                            val addedText = clip.getItemAt(0).coerceToText(context)
                            if (Pattern.matches("\\w{4}-\\w{4}-\\w{4}-\\w{4}", addedText)) {
                                it.etPinEntry.setText(addedText)
                                it.etPinEntry.setSelection(addedText.length)
                            }
                        }
                    }, 100)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white))

        binding?.let {
            this.screenTitle = arguments?.getString("title")
            screenTitle?.let {
                binding?.toolbar?.setTitle(it)
            }

            it.warningLabelView.setLabel(getStringFromResourceWrapper(R.string.gallagher_invalid_invitation))

            // Opens the system screen for setting a lock screen password; when the user returns,
            // onResume checks the keyguard again and can enable the field.
            it.settingsButton.setOnClickListener {
                val intent = Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD)
                BluetoothSettingsLauncher.launch(intent, requireContext())
            }
            it.etPinEntry.addTextChangedListener(object : SimpleTextWatcher() {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    super.beforeTextChanged(s, start, count, after)
                    // The condition reduces to after <= count. Deleting one character (count 1,
                    // after 0) gives true, typing one (count 0, after 1) gives false, and
                    // replacing one character with one also gives true.
                    backSpacing = (after + start) <= (start + count)
                }
            })

            cbreConfig.theme.linkColor?.let { color ->
                it.hintText.setTextColor(color)
                it.settingsButton.setTextColor(color)
            }

            // The first filter keeps only letters, digits and hyphens from inserted text; the
            // second caps the field at 19 characters.
            it.etPinEntry.filters = arrayOf(
                InputFilter { source, _, _, _, _, _ ->
                    source.toString().filter { it.isLetterOrDigit() || it.equals('-') }
                },
                InputFilter.LengthFilter(19)
            )

            it.etPinEntry.addTextChangedListener(object : SimpleTextWatcher() {

                override fun afterTextChanged(editable: Editable?) {
                    val s = editable.toString()

                    // While an error is shown, any deletion clears the whole code instead of one
                    // character. The nested setText runs this watcher again, but with the warning
                    // hidden by then it only disables submit.
                    if (backSpacing && it.warningLabelView.visibility == View.VISIBLE) {
                        hideTextError()
                        backSpacing = false
                        it.etPinEntry.setText("", TextView.BufferType.EDITABLE)
                        return
                    }

                    // A hyphen is added only when typing brings the length to 4, 9 or 14. Deleting
                    // back past a hyphen does not add it again, because backSpacing is true.
                    if (!backSpacing) {
                        when (s.length) {
                            4, 9, 14 -> {
                                it.etPinEntry.setText("$s-", TextView.BufferType.EDITABLE)
                                it.etPinEntry.setSelection(s.length + 1)
                            }
                        }
                    }
                    // 19 is four groups of four characters plus three hyphens, so only a full code
                    // on a secure device enables submit.
                    it.submitButton.isEnabled = s.length == 19 && keyguardSecure
                    // Any other edit clears the error styling.
                    if (it.warningLabelView.visibility == View.VISIBLE) {
                        hideTextError()
                    }
                }
            })

            it.submitButton.setOnClickListener {
                // The code is uppercased with the root locale, so the result does not depend on
                // the device language.
                val invitation = binding?.etPinEntry?.text.toString().uppercase(Locale.ROOT)
                viewModel.register(invitation)
            }
            it.troubleButton.setOnClickListener {
                // Passes the last registration error code, or null if no error has happened yet.
                MobileAccessTroubleRegisteringFragment.newInstance(errorCode)
                    .display(requireActivity())
            }
        }
    }

    /**
     * Maps each registration state to its screen update.
     */
    private fun handleState(state: Resource<Unit>) {
        when (state) {
            is Resource.Success -> handleSuccess()
            is Resource.Loading -> showLoading()
            is Resource.Error -> handleError(state.throwable)
        }
    }

    /**
     * Clearing the field leaves it blank, so when the user comes back, onResume looks at the
     * clipboard again.
     */
    private fun handleSuccess() {
        hideLoading()
        hideTextError()
        binding?.etPinEntry?.text?.clear()
        GallagherCredentialsFragment.newInstance(screenTitle).display(requireActivity(), false)
    }

    /**
     * Both known error types record their code for the trouble screen. A generic error clears the
     * inline warning and shows a dialog, while an invitation error shows the message under the
     * field. Any other throwable is only logged.
     */
    private fun handleError(exception: Throwable) {
        hideLoading()
        Timber.e(exception)
        when (exception) {
            is GallagherRegistrationViewModel.GallagherRegistrationError.GenericError -> {
                errorCode = exception.errorCode
                hideTextError()
                UiUtils.showMessageDialog(
                    requireContext(),
                    getStringFromResourceWrapper(exception.messageRes), getStringFromResourceWrapper(
                        exception.titleRes
                    )
                )
            }
            is GallagherRegistrationViewModel.GallagherRegistrationError.InvitationError -> {
                errorCode = exception.errorCode
                showTextError(
                    getStringFromResourceWrapper((exception.messageRes))
                )
            }
        }
    }

    /**
     * Restores the normal field background and text color after hiding the warning.
     */
    private fun hideTextError() {
        binding?.let {
            it.warningLabelView.visibility = View.GONE
            it.etPinEntry.background =
                ContextCompat.getDrawable(it.etPinEntry.context, R.drawable.bg_custom_field_input)
            it.etPinEntry.setTextColor(
                ContextCompat.getColor(
                    it.etPinEntry.context,
                    R.color.text_color
                )
            )
        }
    }

    /**
     * Shows the message under the field with error colors; while it is visible, the next deletion
     * empties the field.
     */
    private fun showTextError(error: String) {
        binding?.let {
            it.warningLabelView.setLabel(error)
            it.warningLabelView.visibility = View.VISIBLE
            it.etPinEntry.background =
                ContextCompat.getDrawable(it.etPinEntry.context, R.drawable.bg_custom_field_error)
            it.etPinEntry.setTextColor(
                ContextCompat.getColor(
                    it.etPinEntry.context,
                    R.color.error_text
                )
            )
        }
    }
}
