/*
 * Asks the user to confirm leaving a PIN flow. Continue only closes the dialog, while exit closes
 * it and then calls the listener's onDiscontinueClicked. The flow constructor stores the flow.
 * onCreate restores a lost listener from the target fragment, and onViewCreated changes the texts
 * and wires both buttons. The binding exists only between onCreateView and onDestroyView.
 */
package com.dalteza.fusionapplication.feature.dallanex.base.incomplete_alert

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import app.ui.binding.DallanexCancelAlertBinding
import com.dalteza.fusionapplication.common.base.ResourceWrapper
import com.dalteza.fusionapplication.feature.dallanex.DallanexUtils
import com.dalteza.hosty.R

/**
 * Confirmation shown when leaving a PIN flow early. Only RESET_PINFLOW replaces the layout's
 * default texts. The flow is kept in the arguments and the listener as the target fragment, so a
 * dialog the system recreates keeps both.
 */
class DallanexRegistrationCancelAlert() : DialogFragment() {
    /**
     * Callers must use this constructor. The system recreates the dialog through the no-argument
     * one and gets the flow back from the arguments.
     */
    constructor(pinflow: DallanexUtils.PinFlow) : this() {
        arguments = bundleOf("PINFLOW_KEY" to pinflow)
    }

    /**
     * Read again from the arguments on every access. It throws if the dialog was created without
     * the flow constructor.
     */
    private val pinflow get() = requireArguments().getSerializable("PINFLOW_KEY") as DallanexUtils.PinFlow
    private var binding : DallanexCancelAlertBinding? = null
    private var dialogListener: DiscontinueListener? = null
    private val resourceWrapper = ResourceWrapper.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps a listener already set through setDialogListener. The target fragment is used only
        // when the field is null, as after recreation. A target that does not implement
        // DiscontinueListener leaves it null.
        if (dialogListener == null) dialogListener = targetFragment as? DiscontinueListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DallanexCancelAlertBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        when (pinflow) {
            DallanexUtils.PinFlow.RESET_PINFLOW -> {
                binding?.let {
                    it.incompleteTitle.setText(resourceWrapper.getString(R.string.dallanex_reset_pin_incomplete))
                    it.confirmationMessage.setText(resourceWrapper.getString(R.string.dallanex_reset_pin_confirmation))
                    it.continueButton.setText(resourceWrapper.getString(R.string.dallanex_reset_pin_continue))
                    it.exitButton.setText(resourceWrapper.getString(R.string.dallanex_reset_pin_exit))
                }
            }
            else -> {}
        }

        binding?.continueButton?.setOnClickListener { dismiss() }
        binding?.exitButton?.setOnClickListener {
            // With no listener, the exit button does nothing at all, not even dismiss.
            if (dialogListener != null) {
                // Dismisses before the callback, so any navigation the listener starts happens
                // after the dialog has begun closing.
                dismiss()
                dialogListener!!.onDiscontinueClicked()
            }
        }
    }

    /**
     * A listener that is not a Fragment is kept only in the field and is lost if the dialog is
     * recreated.
     */
    fun setDialogListener(listener: DiscontinueListener) {
        dialogListener = listener
        (listener as? Fragment)?.let { setTargetFragment(it, 0) }
    }

    interface DiscontinueListener {
        fun onDiscontinueClicked()
    }
}
