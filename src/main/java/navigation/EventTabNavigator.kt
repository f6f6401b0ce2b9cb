/*
 * Returns from an events flow to a chosen tab. It pops back to the existing main events fragment
 * when one is in the back stack, and otherwise creates and shows a new one. It then asks that
 * fragment to switch tabs.
 */
package navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.dalteza.fusionapplication.feature.events.main.EventMainFragment
import com.dalteza.fusionapplication.feature.events.utils.EventTab

/** Leaves an events flow screen for a tab of Events & classes. */
object EventTabNavigator {
    fun navigateToEventTab(tab: EventTab, activity: FragmentActivity, fragment: Fragment) {
        val fragmentManager = activity.supportFragmentManager
        val name = EventMainFragment::class.java.simpleName
        // Pops every entry above the one named by the class name, keeping that entry, and returns
        // false when no such entry exists.
        val main = if (fragmentManager.popBackStackImmediate(name, 0)) {
            fragmentManager.findFragmentByTag(name) as? EventMainFragment
        } else {
            EventMainFragment.newInstance(null, null, null).also {
                it.display(activity)
                // Runs the pending display transaction now, so the new fragment is added before
                // its tab is switched.
                fragmentManager.executePendingTransactions()
            }
        }
        when (tab) {
            // A null main, for example a tag that finds no fragment, silently leaves the tab
            // unchanged.
            EventTab.ALL_EVENTS -> main?.showAllEventsTab()
            EventTab.MY_EVENTS -> main?.showMyEventsTab()
        }
    }
}
