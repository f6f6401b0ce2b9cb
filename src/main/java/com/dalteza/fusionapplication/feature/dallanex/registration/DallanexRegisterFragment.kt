/*
 * Runs the Dallanex registration screen by handing all input to a RegistrationPresenter and
 * letting it drive the view back through the RegistrationView callbacks. E-mail edits, Continue
 * taps and "already have PIN" taps go to the presenter. It answers by enabling Continue, filling
 * in the e-mail, showing an error toast, or opening the OTP entry or trouble-registering screens.
 * The presenter is created in onCreate and lives as long as the fragment. The binding exists only
 * between onCreateView and onDestroyView, so every callback goes through binding?. and does
 * nothing when no view exists.
 */
package com.dalteza.fusionapplication.feature.dallanex.registration

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.MobileAccessRegisterBinding
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.data.repository.DallanexRepository
import com.dalteza.fusionapplication.feature.dallanex.DallanexUtils
import com.dalteza.fusionapplication.feature.dallanex.pin_entry.DallanexOtpEntryFragment
import com.dalteza.fusionapplication.feature.mobileaccess.troubleregistering.MobileAccessTroubleRegisteringFragment
import watchers.SimpleTextWatcher
import com.dalteza.fusionapplication.utility.UiUtils
import kastleregistration.RegistrationPresenter

// Screen where the user enters the e-mail to register for Dallanex mobile access
class DallanexRegisterFragment : CbreFragment(),
    RegistrationPresenter.RegistrationView {
    /**
     * Nulled in onDestroyView so the fragment does not keep the old view tree while its view is
     * destroyed.
     */
    private var binding: MobileAccessRegisterBinding? = null

    /**
     * Assigned in onCreate, which runs before onViewCreated, so the listeners and start() below
     * can use it.
     */
    private lateinit var presenter: RegistrationPresenter

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val userModel = cbreConfig.currentUser()
        presenter = RegistrationPresenter(
            this, userModel,
            DallanexRepository()
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = MobileAccessRegisterBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        view.setBackgroundColor(Color.WHITE)

        binding?.etCompanyEmail?.addTextChangedListener(
            object : SimpleTextWatcher() {
                override fun afterTextChanged(editable: Editable?) {
                    super.afterTextChanged(editable)
                    // A null Editable reaches the presenter as the text "null", because toString()
                    // on a nullable receiver returns that string.
                    presenter.onEmailChanged(editable.toString())
                }
            }
        )

        binding?.btnContinue?.setOnClickListener(View.OnClickListener { v: View? -> presenter.onContinueClicked() })
        binding?.etAlreadyHavePin?.setOnClickListener(View.OnClickListener { v: View? -> presenter.onAlreadyHavePinClicked() })

        // Called after the listeners are attached, so an e-mail the presenter pushes through
        // setEmailId also passes through the text watcher.
        presenter.start()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun enableContinueButton(enable: Boolean) {
        binding?.btnContinue?.isEnabled = enable
    }

    override fun showDallanexError(error: String) {
        UiUtils.showToast(getContext(), error)
    }

    override fun navigateToPinEntryFragment() {
        DallanexOtpEntryFragment.newInstance(DallanexUtils.PinFlow.REGISTRATION_PINFLOW)
            .display(activity, false)
    }

    /**
     * setText fires the text watcher, so the presenter also receives this value through
     * onEmailChanged.
     */
    override fun setEmailId(emailId: String) {
        if (binding != null) {
            binding?.etCompanyEmail?.setText(emailId)
        }
    }

    override fun troubleRegistering(errCode: String) {
        // requireActivity() throws if the fragment is no longer attached, whereas
        // navigateToPinEntryFragment passes the nullable activity.
        MobileAccessTroubleRegisteringFragment.newInstance(errCode).display(
            requireActivity()
        )
    }

    companion object {
        fun create(): DallanexRegisterFragment {
            return DallanexRegisterFragment()
        }
    }
}
