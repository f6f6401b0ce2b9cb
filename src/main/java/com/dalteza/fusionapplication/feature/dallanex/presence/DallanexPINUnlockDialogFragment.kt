package com.dalteza.fusionapplication.feature.dallanex.presence

import android.os.Bundle
import android.text.Editable
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.content.DialogInterface
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import databinding.KastlePinUnlockBinding
import extensions.SpannableTextUtils
import extensions.ViewUtils
import watchers.SimpleTextWatcher
import com.dalteza.fusionapplication.common.base.ResourceWrapper
import com.dalteza.fusionapplication.feature.dallanex.reset_pin.DallanexResetPinConfirmationDialog
import com.dalteza.fusionapplication.utility.UiUtils
import com.dalteza.hosty.R
import com.dallanex.kastlesdk.ble.model.KSBLEReaderModel
import feature.dallanex.presence.ResetPinPresenter

/**
 * This dialogFragment asks the user for the PIN to unlock the given reader.
 */
class DallanexPINUnlockDialogFragment (private var readerModel: KSBLEReaderModel? = null) :
    DialogFragment(), ResetPinPresenter.ResetPinView {


    //region Interfaces
    /**
     * Listener notified when the PIN unlock succeeds.
     */
    interface DialogListener {
        /**
         * Called when the PIN unlock succeeds.
         */
        fun onPinUnlockSuccess()
    }
    //endregion

    //region Variables
    /**
     * The binder object of the fragment
     */
    private var binding: KastlePinUnlockBinding? = null

    /**
     * Set only through setDialogListener. When it is unset, a successful unlock still dismisses
     * the dialog without notifying anyone.
     */
    private var dialogListener: DialogListener? = null
    //endregion

    /**
     * The presenter object of the fragment
     */
    private lateinit var presenter: ResetPinPresenter

    private val resourceWrapper: ResourceWrapper = ResourceWrapper.getInstance()

    /**
     * This method is to initiate the presenter object.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = ResetPinPresenter(context, this, readerModel)
        // Recreated by the system, the dialog no longer has its reader or listener, so it closes
        // and the user taps unlock again.
        if (savedInstanceState != null) dismiss()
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
        binding = KastlePinUnlockBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The keyboard is dismissed and focus cleared before super.onDismiss, while the activity
        // still reports the focused view.
        activity?.window?.currentFocus?.let {
            ViewUtils.hideKeyboard(it, InputMethodManager.HIDE_NOT_ALWAYS)
        }
        activity?.currentFocus?.clearFocus()
        super.onDismiss(dialog)
    }

    /**
     * Called on fragment on activity resumed/started
     */
    override fun onResume() {
        super.onResume()
        //show dialog in screen width minus a margin
        val params = dialog?.window?.attributes
        val displayMetrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        // Dialog width is the screen width minus 20dp. For example, a 1080px-wide screen at
        // density 3 gives 1080 - 60 = 1020px.
        params?.width = displayMetrics.widthPixels - UiUtils.dpToPx(
            20f, context).toInt()
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        // The cast throws if there is no dialog window at resume, because params is then null.
        dialog?.window?.attributes = params as WindowManager.LayoutParams
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back press and outside taps cannot close the dialog. It closes only through the close
        // button, dismissDialog or unlockSuccess.
        isCancelable = false
        readerModel?.let {
            val readerName = it.description
            // The description is changed only when both the reader and its description are
            // non-null. Otherwise the layout text stays.
            readerName?.let { name ->
                val description =
                    "${resourceWrapper.getString(R.string.dallanex_unlock_description)} $name"
                // The span starts one past the description to skip the joining space and covers
                // only the reader name. For example, a 10-character description puts the name at
                // index 11.
                binding?.descriptionText?.let { textView ->
                    textView.text = SpannableTextUtils.applySpan(
                        description,
                        resourceWrapper.getString(R.string.dallanex_unlock_description).length + 1,
                        readerName.length
                    )
                }
            }
        }
        binding?.run {
            binding?.pinEditText?.addTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    super.afterTextChanged(s)
                    // The presenter decides what an empty PIN means.
                    presenter.onPinChanged(s.toString())
                }
            })
            UiUtils.getCbreConfig(requireContext()).theme.textColor?.let { color ->
                binding?.titleText?.setTextColor(color)
            }
            binding?.submitButton?.setOnClickListener {
                // If the text or binding is null, the presenter receives the string "null".
                presenter.verifyPin(binding?.pinEditText?.text.toString())
            }
            binding?.resetPinButton?.setOnClickListener {
                presenter.onResetPinRequested()
            }
            binding?.closeButton?.setOnClickListener {
                dismiss()
            }
        }
    }

    /**
     * function to set listener
     * @param dialogListener: Listener for dialog
     */
    fun setDialogListener(dialogListener: DialogListener) {
        this.dialogListener = dialogListener
    }

    /**
     * This method used to show validation error.
     * @param showError: Should display error layout or no
     */
    override fun showPinErrorMessage(showError: Boolean) {
        if (showError) {
            context?.let { ctx ->
                binding?.pinEditText?.background = ContextCompat.getDrawable(
                    ctx,
                    R.drawable.edittext_border_error
                )
            }
            binding?.errorLayout?.visibility = View.VISIBLE
        } else {
            context?.let { ctx ->
                binding?.pinEditText?.background = ContextCompat.getDrawable(
                    ctx,
                    R.drawable.edittext_border_password
                )
            }
            binding?.errorLayout?.visibility = View.GONE
        }
    }

    /**
     * This method dismisses the dialog fragment.
     */
    override fun dismissDialog() {
        dismiss()
    }

    /**
     * Focuses the PIN field and hides the keyboard of the focused view.
     */
    override fun hideKeyboard() {
        // The PIN field is focused first so that the dialog's currentFocus below is that field when
        // the keyboard is hidden.
        binding?.pinEditText?.let { editText ->
            editText.requestFocus()
        }
        dialog?.currentFocus?.let {
            ViewUtils.hideKeyboard(it)
        }
    }

    /**
     * Shows the reset PIN confirmation dialog.
     */
    override fun launchResetPinConfirmDialog() {
        DallanexResetPinConfirmationDialog.create()
            .show(
                parentFragmentManager,
                ::DallanexResetPinConfirmationDialog.javaClass.name
            )
    }

    /**
     * This will call on unlock success on UI
     */
    override fun unlockSuccess() {
        // The listener is notified before the dialog is dismissed.
        dialogListener?.onPinUnlockSuccess()
        dismiss()
    }
}
