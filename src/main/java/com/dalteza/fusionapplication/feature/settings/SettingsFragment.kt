/*
 * Shows and edits the user's settings through SettingsPresenter, which reports back through the
 * SettingsListener methods here. onViewCreated wires the views and registers the fragment as
 * listener before asking for floors, groups and the WinHMS ledger, so every reply has a view to
 * fill. The ledger is requested only when the user has an e-mail. Floors become a radio group
 * whose change sets the default floor at once, groups become checkboxes saved together by a
 * button, and the ledger becomes lines of text.
 */
package com.dalteza.fusionapplication.feature.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.data.model.response.settings.Group
import com.dalteza.fusionapplication.data.model.response.winHms.WinHmsLedgerResponse
import com.dalteza.fusionapplication.data.repository.SettingsRepository
import com.dalteza.fusionapplication.data.repository.WinHmsRepository
import com.dalteza.fusionapplication.utility.StringUtils
import com.dalteza.hosty.R
import com.dalteza.fusionapplication.data.model.response.settings.Floor

/** The user's settings: default floor, groups, and the WinHMS ledger of the user's e-mail. */
class SettingsFragment : CbreFragment(), SettingsPresenter.SettingsListener {

    private val presenter = SettingsPresenter(SettingsRepository(), WinHmsRepository())
    private lateinit var floorsView: RadioGroup
    private lateinit var groupsView: LinearLayout
    private lateinit var ledgerView: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_settings, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        cbreToolbar.title = arguments?.getString("title") ?: getString(R.string.settings_title)
        cbreToolbar.setOnBackClickListener { onBackPressed() }
        floorsView = view.findViewById(R.id.rgFloors)
        groupsView = view.findViewById(R.id.llGroups)
        ledgerView = view.findViewById(R.id.tvLedger)
        view.findViewById<View>(R.id.btnSaveGroups).setOnClickListener { saveGroups() }
        presenter.setListener(this)
        presenter.loadFloors()
        presenter.loadGroups()
        cbreConfig.currentUser()?.emailAddress?.let(presenter::loadWinHmsLedger)
    }

    override fun onFloorsLoaded(floors: List<Floor>, defaultFloorId: String) {
        // The listener is removed while the buttons are rebuilt and the default is checked, so
        // loading never sends an update; the loop's end sets it again.
        floorsView.setOnCheckedChangeListener(null)
        floorsView.removeAllViews()
        for (floor in floors) {
            floorsView.addView(RadioButton(context).apply {
                // RadioGroup.check works by view id, so every button needs one.
                id = View.generateViewId()
                text = floor.name
                tag = floor.seqId
            })
            // The default is matched on floor.id, while the tag and the update use seqId. With
            // floors A (id "1", seqId 10) and B (id "2", seqId 20) and default "2", B is checked,
            // and a later tap on A calls updateDefaultFloor(10).
            if (floor.id == defaultFloorId) floorsView.check(floorsView.getChildAt(floorsView.childCount - 1).id)
        }
        floorsView.setOnCheckedChangeListener { group, checkedId ->
            presenter.updateDefaultFloor(group.findViewById<View>(checkedId).tag as Int)
        }
    }

    override fun onFloorsFailed() = showError(R.string.settings_floors_failed)

    override fun onGroupsLoaded(groups: List<Group>) {
        groupsView.removeAllViews()
        for (group in groups) {
            groupsView.addView(CheckBox(context).apply {
                text = group.name
                tag = group.id
                isChecked = group.selected
            })
        }
    }

    override fun onGroupsFailed() = showError(R.string.settings_groups_failed)

    override fun onWinHmsLedgerLoaded(response: WinHmsLedgerResponse) {
        val currency = cbreConfig.buildingData.currencySymbol
        // The first line is the formatted balance; each entry follows on its own line as date,
        // description and amount, separated by two spaces.
        val lines = listOf(getString(R.string.settings_ledger_balance, StringUtils.formatPrice(response.balance, currency, true))) +
            response.entries.map { "${it.date}  ${it.description}  ${StringUtils.formatPrice(it.amount, currency, true)}" }
        ledgerView.text = lines.joinToString("\n")
    }

    override fun onWinHmsLedgerFailed() {
        ledgerView.setText(R.string.settings_ledger_failed)
    }

    override fun onSettingsSaved() = showError(R.string.settings_saved)

    private fun saveGroups() {
        // Every child is a CheckBox from onGroupsLoaded, and the tags of the checked ones are
        // sent: g1 checked and g2 unchecked sends [g1]. Before any groups load, an empty list is
        // sent.
        val selected = (0 until groupsView.childCount).map { groupsView.getChildAt(it) as CheckBox }
            .filter { it.isChecked }.map { it.tag as String }
        presenter.saveGroups(selected)
    }

    companion object {
        @JvmStatic
        fun newInstance(title: String?) = SettingsFragment().apply {
            arguments = Bundle().apply { putString("title", title) }
        }
    }
}
