/*
 * Screen with one button that opens the trouble-report form. The key this fragment was created
 * with is passed on as that form's code.
 */
package com.dalteza.fusionapplication.feature.mobileaccess.requestaccess

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import app.ui.binding.RequestAccessBinding
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.feature.mobileaccess.troubleregistering.MobileAccessTroubleRegisteringFragment

/**
 * Shown when the stored access is no longer valid; the button opens the request form for the provider key.
 */
class MobileAccessRequestAccessFragment : CbreFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; the views are reached through it.
     */
    private var binding: RequestAccessBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = RequestAccessBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.btnRequestAccess?.setOnClickListener {
            // A missing key reaches the form as null, which the form sends as an empty code.
            MobileAccessTroubleRegisteringFragment.newInstance(arguments?.getString(KEY)).display(requireActivity())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the destroyed views are not held while the fragment waits on the back stack.
        binding = null
    }

    companion object {
        private const val KEY = "key"

        /**
         * The key travels in arguments, so the button still has it after recreation.
         */
        fun newInstance(key: String) = MobileAccessRequestAccessFragment().apply { arguments = bundleOf(KEY to key) }
    }
}
