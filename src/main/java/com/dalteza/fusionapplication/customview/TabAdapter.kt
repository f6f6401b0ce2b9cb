/*
 * Serves a fixed list of fragments to a ViewPager, each paired with the title shown on its tab.
 * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page reaches RESUMED, and the others
 * stop at STARTED.
 */
package com.dalteza.fusionapplication.customview

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** Pages are the items' fragments and tab titles the items' titles. */
class TabAdapter(fm: FragmentManager, val pages: List<TabItem>) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    data class TabItem(val fragment: Fragment, val title: String)

    /**
     * Returns the same fragment instance each time. FragmentPagerAdapter calls this only when it
     * holds no fragment for the position.
     */
    override fun getItem(position: Int): Fragment = pages[position].fragment

    override fun getCount(): Int = pages.size

    override fun getPageTitle(position: Int): CharSequence = pages[position].title
}
