/*
 * Builds the list in code from CbreConfig's menu, showing each entry's title as a row. A tapped
 * entry goes to MainActivity, which picks and shows its screen. Once the view exists, CsatDialog
 * may show a pending poll.
 */
package com.dalteza.fusionapplication.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.dalteza.fusionapplication.feature.csat.CsatDialog

/**
 * The home screen: the app config's menu entries; tapping one opens its screen. A pending
 * satisfaction poll is offered here.
 */
class HomeFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val menu = CbreConfig.getInstance(inflater.context).menu
        return ListView(inflater.context).apply {
            id = android.R.id.list
            adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, menu.map { it.title })
            // position indexes the same list the adapter was built from, so row and entry always
            // match. Outside MainActivity a tap does nothing.
            setOnItemClickListener { _, _, position, _ -> (activity as? MainActivity)?.openMenuEntry(menu[position]) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        CsatDialog.showPending(this)
    }
}
