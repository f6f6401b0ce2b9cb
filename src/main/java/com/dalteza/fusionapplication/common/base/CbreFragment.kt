/*
 * onAttach fills in the config and preferences, onViewCreated finds the toolbar, and onDestroyView
 * closes any loading dialog, so subclasses that override these must call super. The loading and
 * error methods implement BaseView for presenters. display and onBackPressed move screens on and
 * off the activity's back stack, and the home helpers reach MainActivity.
 */
package com.dalteza.fusionapplication.common.base

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.dalteza.fusionapplication.common.CbreConfig
import com.dalteza.fusionapplication.common.MainActivity
import com.dalteza.fusionapplication.customview.CbreToolbar
import com.dalteza.hosty.R
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * Base of the app's screens: config, toolbar, resources, loading and error display, and the way a
 * screen is shown in the activity and left again.
 */
open class CbreFragment : Fragment(), BasePresenter.BaseView {

    /**
     * It is lateinit, so reading it before onAttach throws.
     */
    lateinit var cbreConfig: CbreConfig

    /** The CbreToolbar with id cbre_toolbar_view in this screen's view, set in onViewCreated. */
    lateinit var cbreToolbar: CbreToolbar

    val resourceWrapper: ResourceWrapper = ResourceWrapper.getInstance()

    lateinit var sharedPrefWrapper: SharedPrefWrapper

    val hostActivity: FragmentActivity?
        get() = activity

    private var loadingDialog: Dialog? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        cbreConfig = CbreConfig.getInstance(context)
        sharedPrefWrapper = SharedPrefWrapper(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A layout without that view gets a new CbreToolbar that is not part of the layout, so
        // cbreToolbar is always initialized after this point.
        cbreToolbar = view.findViewById(R.id.cbre_toolbar_view) ?: CbreToolbar(view.context)
    }

    override fun onDestroyView() {
        // Runs before super, so the dialog does not outlive the screen's view.
        hideLoading()
        super.onDestroyView()
    }

    fun getStringFromResourceWrapper(@StringRes resId: Int, vararg formatArgs: Any?): String =
        resourceWrapper.getString(resId, *formatArgs)

    override fun showLoading() {
        val context = context ?: return
        // A second call while the dialog shows is ignored, so the first hideLoading closes it even
        // after several loads.
        if (loadingDialog?.isShowing == true) return
        loadingDialog = Dialog(context).apply {
            setContentView(ProgressBar(context))
            // It cannot be cancelled, so only hideLoading or onDestroyView closes it.
            setCancelable(false)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            show()
        }
    }

    override fun hideLoading() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    override fun showError(message: String?) {
        val context = context ?: return
        // A null message falls back to the generic error text.
        Toast.makeText(context, message ?: getString(R.string.common_something_went_wrong), Toast.LENGTH_LONG).show()
    }

    override fun showError(@StringRes resId: Int) {
        showError(getStringFromResourceWrapper(resId))
    }

    /**
     * Default back handling: leaves this screen by popping the activity's back stack. Returns false
     * when there is nothing to pop.
     */
    open fun onBackPressed(): Boolean {
        val fragmentManager = activity?.supportFragmentManager ?: return false
        // Returning false lets MainActivity fall back to its default handling.
        if (fragmentManager.backStackEntryCount == 0) return false
        // The pop is asynchronous; this screen is removed when the transaction runs.
        fragmentManager.popBackStack()
        return true
    }

    fun setBottomNavigationbarHomeChecked() {
        // This only marks the item; setChecked does not call the selection listener, so the back
        // stack is untouched.
        activity?.findViewById<BottomNavigationView>(R.id.bottom_navigation)
            ?.menu?.findItem(R.id.nav_home)?.isChecked = true
    }

    fun goToHomeScreen() {
        (activity as? MainActivity)?.startFragmentHome()
    }

    /**
     * Shows this screen in the activity's fragment container, on the back stack under the class's
     * simple name. Without [addToBackStack] it takes the place of the current back-stack entry.
     */
    @JvmOverloads
    fun display(activity: FragmentActivity?, addToBackStack: Boolean = true) {
        val fragmentManager = activity?.supportFragmentManager ?: return
        // A host without fragment_container gets the screen in the window's content view.
        val containerId = if (activity.findViewById<View>(R.id.fragment_container) != null) {
            R.id.fragment_container
        } else {
            android.R.id.content
        }
        // The top entry is popped first, so stack A, B plus C becomes A, C. With an empty stack
        // nothing is popped, and C is simply pushed.
        if (!addToBackStack && fragmentManager.backStackEntryCount > 0) {
            fragmentManager.popBackStack()
        }
        // The simple name serves as both tag and back-stack name, so two screens of the same class
        // share it.
        val name = javaClass.simpleName
        fragmentManager.beginTransaction()
            .replace(containerId, this, name)
            .addToBackStack(name)
            .commit()
    }
}
