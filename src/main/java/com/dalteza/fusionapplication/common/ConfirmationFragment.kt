/*
 * Subclasses supply onBackPress and onDismissPress. The model may arrive before or after the view
 * exists: setModel binds at once if there is a view, and onViewCreated binds any model already
 * set. A system back press reaches onBackPressed through MainActivity, which consumes it and turns
 * it into onBackPress.
 */
package com.dalteza.fusionapplication.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.hosty.R

/**
 * A confirmation screen: icon, heading, two messages and three actions. The main button and back
 * call [onBackPress], the second button leaves for the last tab of the feature's main screen, and
 * the cancel text calls [onDismissPress].
 */
abstract class ConfirmationFragment : CbreFragment() {

    /**
     * Kept so that a model set before onCreateView, or a view created again later, is still bound.
     */
    private var model: ConfirmationScreenModel? = null

    abstract fun onBackPress()

    abstract fun onDismissPress()

    fun setModel(model: ConfirmationScreenModel) {
        this.model = model
        view?.let { bindModel(it, model) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.confirmation_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.confirmation_button).setOnClickListener { onBackPress() }
        view.findViewById<Button>(R.id.confirmation_secondary_button).setOnClickListener { handleBackPress(true) }
        view.findViewById<TextView>(R.id.confirmation_cancel).setOnClickListener { onDismissPress() }
        model?.let { bindModel(view, it) }
    }

    override fun onBackPressed(): Boolean {
        onBackPress()
        // Always returns true, so MainActivity never falls through to its default back handling
        // while this screen is current.
        return true
    }

    /**
     * Leaves for the feature's main screen (the first back-stack entry) and shows its last tab when
     * [showLastTab] is set, else its first tab.
     */
    fun handleBackPress(showLastTab: Boolean) {
        val fragmentManager = activity?.supportFragmentManager ?: return
        // Popping inclusively from entry 1 leaves only entry 0, the feature's main screen. A stack
        // of 3 entries ends with 1; with one entry or none, nothing is popped.
        if (fragmentManager.backStackEntryCount > 1) {
            fragmentManager.popBackStackImmediate(
                fragmentManager.getBackStackEntryAt(1).id,
                FragmentManager.POP_BACK_STACK_INCLUSIVE
            )
        }
        // After the pop, the container's fragment must implement TabSelectable; otherwise no tab
        // is selected.
        val mainScreen = fragmentManager.findFragmentById(R.id.fragment_container) as? TabSelectable ?: return
        if (showLastTab) mainScreen.selectLastTab() else mainScreen.selectFirstTab()
    }

    private fun bindModel(view: View, model: ConfirmationScreenModel) {
        view.findViewById<ImageView>(R.id.confirmation_icon).setImageResource(model.iconId)
        view.findViewById<TextView>(R.id.confirmation_heading).text = model.heading
        view.findViewById<TextView>(R.id.confirmation_message1).text = model.message1
        view.findViewById<TextView>(R.id.confirmation_message2).apply {
            text = model.message2
            // messageColor is a color resource id, resolved to an actual color here.
            setTextColor(ContextCompat.getColor(view.context, model.messageColor))
        }
        view.findViewById<Button>(R.id.confirmation_button).text = model.buttonText
        view.findViewById<Button>(R.id.confirmation_secondary_button).text = model.secondayButtonText
        view.findViewById<TextView>(R.id.confirmation_cancel).text = model.cancelText
    }
}
