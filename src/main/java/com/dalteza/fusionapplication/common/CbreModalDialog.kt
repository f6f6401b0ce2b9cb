/*
 * The dialog's texts travel in its arguments bundle and are resolved again each time the view is
 * built. Only the icon and the listener live in plain fields set by the factories. onViewCreated
 * prefers a DisplayMode over the separate strings, then binds the views and hides the empty ones.
 * Both buttons notify the listener before they dismiss, and the dismiss then adds the onDismiss
 * call.
 */
package com.dalteza.fusionapplication.common

import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.dalteza.hosty.R

/**
 * A modal with an optional icon, a title, a message, a primary button and an optional secondary
 * button. Its content is either canned for a [DisplayMode] or given by the caller. The primary
 * button calls [ModalDialogListener.onConfirm], the secondary one [ModalDialogListener.onCancel];
 * every way of closing the dialog ends with [ModalDialogListener.onDismiss].
 */
class CbreModalDialog : DialogFragment() {

    /**
     * Every method defaults to a no-op, so callers override only the events they need.
     */
    interface ModalDialogListener {
        fun onConfirm() {}

        fun onCancel() {}

        fun onDismiss() {}
    }

    /**
     * These are string resource ids for each canned dialog. A null secButtonTitle gives a
     * one-button dialog.
     */
    enum class DisplayMode(
        @StringRes val title: Int,
        @StringRes val message: Int,
        @StringRes val buttonTitle: Int,
        @StringRes val secButtonTitle: Int?
    ) {
        UPDATE_REQUIRED(R.string.modal_update_required_title, R.string.modal_update_required_message, R.string.modal_update, R.string.modal_not_now),
        CANCEL_ORDER(R.string.modal_cancel_order_title, R.string.modal_cancel_order_message, R.string.modal_cancel_order, R.string.modal_keep_order),
        EDIT_CART(R.string.modal_edit_cart_title, R.string.modal_edit_cart_message, R.string.modal_edit_order, R.string.modal_stay),
        SOLD_OUT_PRODUCTS(R.string.modal_sold_out_title, R.string.modal_sold_out_message, R.string.modal_ok, null),
        ORDER_ERROR(R.string.modal_order_error_title, R.string.modal_order_error_message, R.string.modal_close, null),
        EMPTY_CART(R.string.modal_empty_cart_title, R.string.modal_empty_cart_message, R.string.modal_remove, R.string.modal_keep_item),
        INCOMPLETE_ORDER(R.string.modal_incomplete_order_title, R.string.modal_incomplete_order_message, R.string.modal_start_new_order, R.string.modal_view_order),
        NO_AVAILABLE_PRODUCTS(R.string.modal_no_products_title, R.string.modal_no_products_message, R.string.modal_close, null),
        ORDER_CHANGES(R.string.modal_order_changes_title, R.string.modal_order_changes_message, R.string.modal_continue, R.string.modal_cancel),
        MOBILE_ACCESS_ERROR(R.string.modal_mobile_access_error_title, R.string.modal_mobile_access_error_message, R.string.modal_close, R.string.modal_trouble_registering)
    }

    /**
     * It is kept outside the arguments bundle, so a dialog the system recreates has no listener
     * until setListener supplies one.
     */
    private var listener: ModalDialogListener? = null
    /**
     * Like the listener, it is not in the bundle, so a recreated dialog shows no icon.
     */
    private var icon: Drawable? = null

    fun setListener(listener: ModalDialogListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.cbre_modal_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        // The mode is stored as its enum name; valueOf turns the name back into the constant and
        // throws on a name it does not know.
        val mode = args.getString(ARG_MODE)?.let { DisplayMode.valueOf(it) }
        // A mode's text wins; ARG_TITLE is read only when no mode was given.
        val title = mode?.let { getString(it.title) } ?: args.getString(ARG_TITLE)
        // getText keeps any styling in the message resource, which getString would drop.
        val message = mode?.let { getText(it.message) } ?: args.getCharSequence(ARG_MESSAGE)
        val buttonTitle = mode?.let { getString(it.buttonTitle) } ?: args.getString(ARG_BUTTON)
        // Unlike the other texts, a mode without a secondary title yields null and does not fall
        // back to ARG_SEC_BUTTON. For example, SOLD_OUT_PRODUCTS always shows a single button.
        val secButtonTitle = if (mode != null) mode.secButtonTitle?.let { getString(it) } else args.getString(ARG_SEC_BUTTON)
        // The default is true. Mode dialogs always get it, because newInstance(mode) sets no
        // ARG_OUTSIDE.
        dialog?.setCanceledOnTouchOutside(args.getBoolean(ARG_OUTSIDE, true))

        view.findViewById<ImageView>(R.id.modal_icon).apply {
            setImageDrawable(icon)
            visibility = if (icon == null) View.GONE else View.VISIBLE
        }
        view.findViewById<TextView>(R.id.modal_title).text = title
        view.findViewById<TextView>(R.id.modal_message).apply {
            text = message
            // A null or empty message hides the view, so the title sits directly above the
            // buttons.
            visibility = if (message.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        view.findViewById<Button>(R.id.modal_primary_button).apply {
            text = buttonTitle
            setOnClickListener {
                listener?.onConfirm()
                // dismiss leads to onDismiss below, so one press reports onConfirm and then
                // onDismiss.
                dismiss()
            }
        }
        view.findViewById<Button>(R.id.modal_secondary_button).apply {
            text = secButtonTitle
            // A null or empty title hides the button; ORDER_ERROR, for example, shows only the
            // primary one.
            visibility = if (secButtonTitle.isNullOrEmpty()) View.GONE else View.VISIBLE
            setOnClickListener {
                listener?.onCancel()
                dismiss()
            }
        }
    }

    /**
     * super runs first, so the listener hears about the close after the fragment has handled it.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onDismiss()
    }

    companion object {
        private const val ARG_MODE = "mode"
        private const val ARG_TITLE = "title"
        private const val ARG_MESSAGE = "message"
        private const val ARG_BUTTON = "button"
        private const val ARG_SEC_BUTTON = "sec_button"
        private const val ARG_OUTSIDE = "outside"

        /**
         * Only the mode name goes into the bundle; its texts come from resources when the view is
         * built.
         */
        fun newInstance(mode: DisplayMode, listener: ModalDialogListener? = null) = CbreModalDialog().apply {
            arguments = bundleOf(ARG_MODE to mode.name)
            this.listener = listener
        }

        /**
         * The caller's texts are stored as given. A null message or secondary title hides that
         * view, and outside sets whether a tap outside the dialog closes it.
         */
        fun newInstance(
            title: String,
            message: CharSequence?,
            icon: Drawable?,
            buttonTitle: String,
            secButtonTitle: String? = null,
            outside: Boolean = true,
            listener: ModalDialogListener? = null
        ) = CbreModalDialog().apply {
            arguments = bundleOf(
                ARG_TITLE to title,
                ARG_MESSAGE to message,
                ARG_BUTTON to buttonTitle,
                ARG_SEC_BUTTON to secButtonTitle,
                ARG_OUTSIDE to outside
            )
            this.icon = icon
            this.listener = listener
        }
    }
}
