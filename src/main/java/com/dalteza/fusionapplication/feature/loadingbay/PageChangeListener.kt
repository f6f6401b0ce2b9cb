package com.dalteza.fusionapplication.feature.loadingbay

import androidx.viewpager.widget.ViewPager
import databinding.LoadingBayMainBinding
import com.dalteza.fusionapplication.customview.TabAdapter
import com.dalteza.fusionapplication.feature.loadingbay.bays.LoadingBayListFragment
import com.dalteza.fusionapplication.feature.loadingbay.myrequests.MyBayRequestsFragment
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker
import com.dalteza.fusionapplication.utility.analytics.model.EventCategory
import com.dalteza.fusionapplication.utility.analytics.model.EventName
import com.dalteza.hosty.R
import filter.Filterable

/**
 * A custom implementation of the [ViewPager.SimpleOnPageChangeListener] class.
 *
 * This class handles the page change events of the ViewPager, namely when a new page is selected.
 *
 * @param binding A reference to the [LoadingBayMainBinding] for the Loading Bay feature.
 * @param mainFragment A reference to the [LoadingBayMainFragment].
 */
class PageChangeListener(
    private val binding : LoadingBayMainBinding,
    private val mainFragment: LoadingBayMainFragment
)  : ViewPager.SimpleOnPageChangeListener() {

    /**
     * This method is called when a new page is selected.
     *
     * This method handles the page change events.
     *
     * @param position The position of the page that is selected.
     */
    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        val tabAdapter = binding.viewPager.adapter as TabAdapter
        val fragment = tabAdapter.pages[binding.viewPager.currentItem].fragment

        // Only pages that accept filtering show the filter icon; the menu click handler applies
        // the same check.
        if (fragment is Filterable) {
            mainFragment.cbreToolbar.setMenuIcon(R.drawable.ic_filter)
        } else {
            mainFragment.cbreToolbar.clearMenuIcon()
        }

        // Each tab sends its own view event; pages of any other type send none.
        if (fragment is LoadingBayListFragment) {
            AnalyticsTracker.trackEvent(
                mainFragment.context,
                EventName.LOADING_BAYS_VIEWED.key,
                EventCategory.LOADING_BAY.key,
                null,
                null
            )
        } else if (fragment is MyBayRequestsFragment) {
            AnalyticsTracker.trackEvent(
                mainFragment.context,
                EventName.LOADING_BAY_MY_REQUESTS_VIEWED.key,
                EventCategory.LOADING_BAY.key,
                null,
                null
            )
        }
    }
}
