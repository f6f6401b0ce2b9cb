/*
 * Shows an invitation screen with a white background, an optional toolbar title taken from its
 * arguments, and two buttons. The register button opens the registration screen with the same
 * title, and the trouble button opens the trouble-registering screen with a fixed key. The binding
 * exists only between onCreateView and onDestroyView, and the click handlers reach the views
 * through it.
 */
package com.dalteza.fusionapplication.feature.gallagher.invitation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import databinding.FragmentGallagherInvitationBinding
import com.dalteza.hosty.R
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.feature.gallagher.registration.GallagherRegistrationFragment
import com.dalteza.fusionapplication.feature.mobileaccess.troubleregistering.MobileAccessTroubleRegisteringFragment

class GallagherInvitationFragment : CbreFragment() {
    private var binding: FragmentGallagherInvitationBinding? = null
    private var screenTitle: String? = null

    companion object {
        /**
         * Stores the title under the "title" key that onViewCreated reads back; a null title
         * leaves the toolbar title as it was.
         */
        fun newInstance(title: String?): GallagherInvitationFragment {
            val f = GallagherInvitationFragment()
            f.arguments = bundleOf(
                "title" to title
            )
            return f
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentGallagherInvitationBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the fragment from holding on to the destroyed view hierarchy
        // while the fragment itself stays alive.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white))
        this.screenTitle = arguments?.getString("title")
        screenTitle?.let {
            cbreToolbar.setTitle(it)
        }
        binding?.let {
            it.registerButton.setOnClickListener {
                // Passes the same title on, so the registration screen shows the same toolbar
                // title.
                GallagherRegistrationFragment.newInstance(screenTitle).display(requireActivity(), false)
            }
            it.troubleButton.setOnClickListener {
                MobileAccessTroubleRegisteringFragment.newInstance("requestGallagherAccess")
                    .display(requireActivity())
            }
        }
    }

}
