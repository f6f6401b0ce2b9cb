/*
 * Screen for entering a new PIN and confirming it. newInstance puts a user model and a flow into
 * the arguments. onCreate reads them and builds DallanexPinPresenter. onViewCreated hands the flow
 * to the presenter, then forwards every change to either PIN field and every register tap to it.
 * The presenter answers through the DallanexPinView methods to show the mismatch error, enable the
 * button, set texts and navigate. Every view update goes through the nullable binding, so an
 * update that arrives after onDestroyView is ignored.
 */
package com.dalteza.fusionapplication.feature.dallanex.new_pin

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import watchers.SimpleTextWatcher
import app.ui.binding.DallanexNewPinBinding
import com.dalteza.fusionapplication.feature.dallanex.DallanexUserModel
import com.dalteza.fusionapplication.feature.dallanex.DallanexUtils
import com.dalteza.fusionapplication.feature.dallanex.base.DallanexRegistrationBaseFragment
import com.dalteza.fusionapplication.feature.dallanex.presence.DallanexPresenceFragment
import com.dalteza.fusionapplication.feature.dallanex.success_screen.DallanexSuccessFragment
import com.dalteza.hosty.R
import dallanex.pin.DallanexPinPresenter

/**
 * Screen for entering and confirming a new PIN. Checking and submitting are left to
 * DallanexPinPresenter. This class forwards input and applies the view updates the presenter
 * requests.
 */
class DallanexNewPinFragment : DallanexRegistrationBaseFragment(), DallanexPinPresenter.DallanexPinView {
    private var binding: DallanexNewPinBinding? = null
    private lateinit var userModel : DallanexUserModel
    private lateinit var presenter : DallanexPinPresenter

    companion object {
        /**
         * The bundle keys must match the ones onCreate reads.
         */
        fun newInstance(user: DallanexUserModel?, flow: DallanexUtils.PinFlow): DallanexNewPinFragment {
            val fragment = DallanexNewPinFragment()

            val bundle = Bundle()
            bundle.putSerializable("DALLANEX_USER_MODEL", user)
            bundle.putSerializable("PIN_FLOW_KEY", flow)
            fragment.arguments = bundle

            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets the base class's pinFlow. That value later picks the cancel-dialog texts and where
        // discontinuing leads.
        arguments?.let {
            userModel = it.getSerializable("DALLANEX_USER_MODEL") as DallanexUserModel
            pinFlow = it.getSerializable("PIN_FLOW_KEY") as DallanexUtils.PinFlow
        }
        // The presenter is built only when a context is available. Later code uses it without a
        // check, so it must exist by onViewCreated.
        context?.let {
            presenter = DallanexPinPresenter(this, userModel, it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DallanexNewPinBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setBackgroundColor(Color.WHITE)
        // Gives the presenter the flow before any listener is attached, so the presenter knows the
        // flow before the first input arrives.
        pinFlow?.let { presenter.applyPinFlow(it) }

        cbreToolbar.setTitle(getStringFromResourceWrapper(R.string.dallanex_access_registration))
        // If the theme has no error colour, the layout's own text colour stays.
        cbreConfig.theme.errorColor?.let {
            binding?.pinMismatchError?.setTextColor(it)
        }

        binding?.newPinInput?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                // Sends the whole current text after each edit, not only the changed characters.
                presenter.onFirstPinEntered(s.toString())
            }
        })

        binding?.confirmPinInput?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                presenter.onSecondPinEntered(s.toString())
            }
        })

        binding?.registerButton?.setOnClickListener {
            presenter.submitPin()
        }

        // Returns false so the touch is not consumed. Hiding the keyboard does not stop normal
        // touch handling.
        binding?.container?.setOnTouchListener { _, _ ->
            hideKeyboard()
            return@setOnTouchListener false
        }

    }

    override fun navigateToDallanexPresenceScreen() {
        // Pops the entries above the one named after DallanexPresenceFragment's simple name. Flag
        // 0 keeps that entry itself on the stack.
        activity?.supportFragmentManager?.popBackStack(DallanexPresenceFragment::class.java.simpleName, 0)
    }

    override fun navigateToSuccessScreen() {
        DallanexSuccessFragment.create().display(activity, false)
    }

    override fun displayPinMismatchError(isDisplayed: Boolean) {
        // GONE also frees the error's layout space when it is hidden.
        binding?.pinMismatchError?.visibility = if (isDisplayed) View.VISIBLE else View.GONE
    }

    override fun enableRegisterButton(isEnabled: Boolean) {
        binding?.registerButton?.isEnabled = isEnabled
    }

    override fun setScreenTitle(string: String) {
        binding?.screenTitle?.setText(string)
    }

    override fun setScreenDescription(string: String) {
        binding?.screenDescription?.setText(string)
    }

    override fun setButtonText(string: String) {
        binding?.registerButton?.setText(string)
    }
}
