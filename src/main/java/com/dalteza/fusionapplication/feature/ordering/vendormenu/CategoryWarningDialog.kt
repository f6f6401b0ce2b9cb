/*
 * Shows a warning that names two categories, with both names styled inside the message. The
 * confirm button only closes the dialog. The underlined "don't show again" button tells the
 * listener and then closes. newInstance puts the two names in the arguments, which onViewCreated
 * reads back before initViews builds the text. The listener is a plain field set by newInstance,
 * not part of the arguments.
 */
package com.dalteza.fusionapplication.feature.ordering.vendormenu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import extensions.SpannableTextUtils
import extensions.underlineText
import com.dalteza.fusionapplication.common.base.CbreDialogFragment
import com.dalteza.hosty.R
import listeners.CategoryWarningListener
import app.ui.binding.CategoryWarningDialogBinding

class CategoryWarningDialog : CbreDialogFragment() {

    companion object {
        private const val CATEGORY_ONE_KEY = "categoryOne"
        private const val CATEGORY_TWO_KEY = "categoryTwo"

        fun newInstance(
            categoryOne: String,
            categoryTwo: String,
            warningListener: CategoryWarningListener
        ): CategoryWarningDialog {
            return CategoryWarningDialog().apply {
                arguments = bundleOf(
                    CATEGORY_ONE_KEY to categoryOne,
                    CATEGORY_TWO_KEY to categoryTwo
                )
                listener = warningListener
            }
        }
    }

    /**
     * Optional, so when it is null "don't show again" only dismisses.
     */
    var listener: CategoryWarningListener? = null

    /**
     * Empty until onViewCreated reads the arguments, and a missing argument also leaves it empty.
     */
    private var categoryOne = ""
    private var categoryTwo = ""

    private var binding: CategoryWarningDialogBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = CategoryWarningDialogBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        categoryOne = arguments?.getString(CATEGORY_ONE_KEY) ?: ""
        categoryTwo = arguments?.getString(CATEGORY_TWO_KEY) ?: ""

        initViews()
    }

    private fun initViews() {
        // The two names fill the warning string's format arguments in this order. The spans are
        // nested: the inner call styles categoryOne, and the outer call styles categoryTwo on that
        // result.
        val message = getStringFromResourceWrapper(
            R.string.ordering_category_warning,
            categoryOne, categoryTwo
        )

        // Each name is located by its first occurrence in the formatted message. For example,
        // "Coffee" found at index 10 is bolded over indices 10 to 16; both names are
        // bolded.
        binding?.messageText?.text = SpannableTextUtils.applySpan(
            SpannableTextUtils.applySpan(message, message.indexOf(categoryOne), categoryOne.length),
            message.indexOf(categoryTwo),
            categoryTwo.length
        )

        // Confirming only closes the dialog; the listener is not told.
        binding?.confirmButton?.setOnClickListener {
            dismiss()
        }

        binding?.dontShowAgainButton?.text = getStringFromResourceWrapper(R.string.ordering_dont_show_again).underlineText()
        binding?.dontShowAgainButton?.setOnClickListener {
            // The listener hears the choice before dismiss runs, so it is recorded even though the
            // dialog closes right after.
            listener?.onDontShowAgain()
            dismiss()
        }
    }
}
