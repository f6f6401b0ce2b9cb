/*
 * Confirm handler for the edit-details alert. It looks up the "my_profile" menu entry and opens it
 * through MainActivity under the given title.
 */
package com.dalteza.fusionapplication.feature.events.registration

import com.dalteza.fusionapplication.common.CbreModalDialog
import com.dalteza.fusionapplication.common.MainActivity
import com.dalteza.fusionapplication.feature.menu.MenuModel
import com.dalteza.fusionapplication.utility.UiUtils

/** "Leave to update details": leaves the booking for the user's profile screen; the other button stays. */
class EditDetailsAlertAction(private val userProfileTitle: String, private val fragment: EventRegistrationFragment) :
    CbreModalDialog.ModalDialogListener {
    override fun onConfirm() {
        // Does nothing if the fragment is detached or its host is not MainActivity.
        val activity = fragment.activity as? MainActivity ?: return
        // With no profile entry in the menu config, nothing opens.
        val profile = UiUtils.getMenuModel(activity, "my_profile") ?: return
        activity.openMenuEntry(MenuModel().apply {
            id = profile.id
            title = userProfileTitle
            url = profile.url
        })
    }
}
