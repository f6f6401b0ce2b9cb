/*
 * Shows a modal dialog that confirms a Dallanex PIN reset and reflects the ResetPinPresenter's
 * progress. Confirm runs presenter.confirmReset() through UiUtils.runWhenOnline. The presenter
 * then calls the ResetPinView methods to swap the confirm label for a progress bar and back, show
 * or hide an error panel, and finally close the dialog and open OTP entry in the reset flow. The
 * dialog cannot be cancelled, so it closes only through Cancel or that navigation.
 */
package com.dalteza.fusionapplication.feature.dallanex.reset_pin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.ui.binding.FragmentDallanexResetPinBinding
import com.dalteza.fusionapplication.common.base.ResourceWrapper
import com.dalteza.fusionapplication.data.repository.DallanexRepository
import com.dalteza.fusionapplication.feature.dallanex.DallanexUtils
import com.dalteza.fusionapplication.feature.dallanex.pin_entry.DallanexOtpEntryFragment
import com.dalteza.fusionapplication.utility.UiUtils
import com.dalteza.hosty.R
import kastleresetpin.ResetPinInteractor
import kastleresetpin.ResetPinPresenter

class DallanexResetPinConfirmationDialog : DialogFragment(), ResetPinPresenter.ResetPinView {
    private var binding: FragmentDallanexResetPinBinding? = null
    /**
     * Supplies the confirm button label that hideLoading restores.
     */
    private val resourceWrapper = ResourceWrapper.getInstance()

    private lateinit var presenter: ResetPinPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside touches do not dismiss the dialog.
        isCancelable = false
        // Without a context the method returns early and the lateinit presenter stays unset, so
        // the confirm listener depends on the dialog being attached here.
        val context = context ?: return
        presenter = ResetPinPresenter(context, this, ResetPinInteractor(DallanexRepository()))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentDallanexResetPinBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.confirmButton?.setOnClickListener {
            UiUtils.runWhenOnline(context) { presenter.confirmReset() }
        }

        binding?.cancelButton?.setOnClickListener { dismiss() }
    }

    override fun showLoading() {
        // The label is blanked and both buttons are disabled, so no second confirm or cancel can
        // happen while the request runs.
        binding?.confirmButton?.text = ""
        binding?.confirmButton?.isEnabled = false
        binding?.cancelButton?.isEnabled = false
        binding?.progressBar?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        binding?.confirmButton?.text = resourceWrapper.getString(R.string.dallanex_reset_pin_title)
        binding?.confirmButton?.isEnabled = true
        binding?.cancelButton?.isEnabled = true
        // INVISIBLE keeps the progress bar's space in the layout, while the error panel below uses
        // GONE.
        binding?.progressBar?.visibility = View.INVISIBLE
    }

    override fun hidePINResetError() {
        binding?.errorLayout?.visibility = View.GONE
    }

    override fun displayPINResetError(message: String) {
        binding?.errorMessage?.text = message
        binding?.errorLayout?.visibility = View.VISIBLE
    }

    override fun navigateToOtpEntryScreen() {
        // The dialog dismisses itself before the OTP entry screen opens in the reset PIN flow.
        dismiss()
        DallanexOtpEntryFragment.newInstance(DallanexUtils.PinFlow.RESET_PINFLOW)
            .display(activity)
    }

    companion object {
        fun create(): DallanexResetPinConfirmationDialog {
            return DallanexResetPinConfirmationDialog()
        }
    }
}
