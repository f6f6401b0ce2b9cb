/*
 * Screen that shows the Gallagher SDK's credentials on this device as plain text rows, one per
 * credential, each giving the facility name and id. It carries an optional toolbar title passed in
 * when the fragment is created.
 */
package com.dalteza.fusionapplication.feature.gallagher.credentials

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.hosty.R
import com.gallagher.security.mobileaccess.MobileAccess

/**
 * Lists the Gallagher mobile credentials registered on this device.
 */
class GallagherCredentialsFragment : CbreFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_gallagher_credentials, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing or null title leaves the toolbar title as it was.
        arguments?.getString(TITLE)?.let { cbreToolbar.setTitle(it) }
        val list = view.findViewById<LinearLayout>(R.id.credentialsList)
        // Rows are added once, when the view is created, and nothing refreshes them afterwards.
        // With no credentials the list stays empty.
        MobileAccess.credentials.forEach { credential ->
            list.addView(TextView(requireContext()).apply {
                text = getString(R.string.gallagher_credential_row, credential.facilityName, credential.id)
            })
        }
    }

    companion object {
        private const val TITLE = "title"

        /**
         * The title is kept in arguments so it survives recreation of the fragment.
         */
        fun newInstance(title: String?) = GallagherCredentialsFragment().apply { arguments = bundleOf(TITLE to title) }
    }
}
