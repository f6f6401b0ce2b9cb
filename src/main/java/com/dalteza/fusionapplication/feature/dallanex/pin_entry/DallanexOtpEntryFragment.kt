package com.dalteza.fusionapplication.feature.dallanex.pin_entry

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import databinding.KastleOtpEntryBinding
import watchers.SimpleTextWatcher
import com.dalteza.fusionapplication.data.repository.DallanexRepository
import com.dalteza.fusionapplication.feature.dallanex.DallanexUserModel
import com.dalteza.fusionapplication.feature.dallanex.DallanexUtils
import com.dalteza.fusionapplication.feature.dallanex.base.DallanexRegistrationBaseFragment
import com.dalteza.fusionapplication.feature.dallanex.new_pin.DallanexNewPinFragment
import com.dalteza.fusionapplication.utility.UiUtils
import com.dalteza.hosty.R
import otpentry.KastleOtpEntryInteractor
import otpentry.KastleOtpEntryPresenter

class DallanexOtpEntryFragment : DallanexRegistrationBaseFragment(), KastleOtpEntryPresenter.OtpEntryView{

    companion object {

        /**
         * The key written here must match the one read back in onCreate, or pinFlow stays null and
         * the presenter never receives it.
         */
        fun newInstance(pinFlow: DallanexUtils.PinFlow):
            DallanexOtpEntryFragment {
            val fragment = DallanexOtpEntryFragment()
            val args = Bundle()
            args.putSerializable("PINFLOW_KEY", pinFlow)
            fragment.arguments = args
            return fragment
        }

    }

    //region Variables
    /**
     * The binder object of the fragment
     */
    private var binding: KastleOtpEntryBinding? = null

    //region Presenter
    /**
     * The presenter object of the fragment
     */
    private lateinit var presenter: KastleOtpEntryPresenter

    //endregion

    //endregion

    //region Interfaces MVP - View
    /**
     * Display an error message to user for incorrect OTP.
     * @param error: Error message
     */
    override fun displayDallanexError(error: String) {
        // The registration note is hidden while an error is shown. clearDallanexError does not
        // restore it.
        binding?.run {
            binding?.errorLayout?.visibility = View.VISIBLE
            binding?.deviceRegistrationNote?.visibility = View.GONE
            binding?.errorText?.text = error
            binding?.pinEditText?.background =
                context?.getDrawable(R.drawable.edittext_border_error)
        }
    }

    /**
     * This method is to clear error UI and styling.
     */
    override fun clearDallanexError() {
        binding?.pinEditText?.background = context?.getDrawable(R.drawable.edittext_border_password)
        binding?.errorLayout?.visibility = View.GONE
    }

    /**
     * This method is to enable or disable the continue button.
     */
    override fun enableContinueButton(state: Boolean) {
        binding?.continueButton?.isEnabled = state
    }

    /**
     * Show button text
     * @param buttonText: Text on button
     */
    override fun setButtonText(buttonText: String) {
        binding?.continueButton?.text = buttonText
    }

    /**
     * Hides the registration note; the state is not used.
     * @param state: Requested visibility of the registration note
     */
    override fun enableDeviceRegistrationNote(state: Boolean) {
        // The state argument is ignored, so the note is hidden for both true and false.
        binding?.deviceRegistrationNote?.visibility = View.GONE
    }

    /**
     * Navigate to new PIN screen to enter new pin.
     */
    override fun navigateToNewPinEntryScreen(
        dallanexUserModel: DallanexUserModel?,
        pinFlow: DallanexUtils.PinFlow
    ) {
        DallanexNewPinFragment.newInstance(
            dallanexUserModel,
            pinFlow
        ).display(activity, false)
    }

    /**
     * Show cancel button
     */
    override fun showCancelButton() {
        binding?.cancelButton?.visibility = View.VISIBLE
    }
    //endregion

    //region Override methods
    /**
     * This method is to initiate the presenter object.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // pinFlow stays null when there are no arguments or the key is absent. onViewCreated then
        // skips presenter.setPinFlow.
        pinFlow = arguments?.getSerializable("PINFLOW_KEY") as DallanexUtils.PinFlow?
        context?.let {
            presenter = KastleOtpEntryPresenter(
                this,
                it,
                KastleOtpEntryInteractor(DallanexRepository())
            )
        }
    }

    /**
     * Create and return the root view of the fragment.
     * @param inflater: Layout inflater object
     * @param container: View group
     * @param savedInstanceState: Bundle object
     * @return View: Root view of the fragment
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = KastleOtpEntryBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is dropped so no view is held after the view is destroyed. Every view method
        // uses binding?., so presenter callbacks arriving after this do nothing.
        binding = null
    }

    /**
     * Update the view content and styling after the inflation of layout.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setBackgroundColor(Color.WHITE)
        pinFlow?.let {
            presenter.setPinFlow(it)
        }
        binding?.descriptionText?.text = getStringFromResourceWrapper(
            R.string.dallanex_pin_verification_description
        )
        binding?.pinEditText?.hint = getStringFromResourceWrapper(R.string.dallanex_pin_hint)
        binding?.run {
            binding?.rootLayout?.setOnTouchListener { _, _ ->
                hideKeyboard()
                // Returning false leaves the touch unconsumed, so taps still reach the views under
                // the root after the keyboard is hidden.
                false
            }
            binding?.pinEditText?.addTextChangedListener(object : SimpleTextWatcher() {

                override fun afterTextChanged(s: Editable?) {
                    super.afterTextChanged(s)
                    // A null Editable becomes the string "null" here, not an empty string.
                    presenter.onPinTextChanged(s.toString())
                }
            })
            // Theme text colour is applied only when the config defines one. Otherwise the layout
            // colours remain.
            cbreConfig.theme.textColor?.let { textColor ->
                binding?.titleText?.setTextColor(textColor)
                binding?.subtitleText?.setTextColor(textColor)
                binding?.errorText?.setTextColor(textColor)
            }
            binding?.continueButton?.setOnClickListener {
                UiUtils.runWithContext(context) {
                    presenter.onContinueClicked()
                }
            }
            binding?.cancelButton?.setOnClickListener {
                showIncompleteRegistrationAlert()
            }
        }
    }

    override fun setPinVerificationDescription(descriptionText: String) {
        binding?.descriptionText?.text = descriptionText
    }

}
