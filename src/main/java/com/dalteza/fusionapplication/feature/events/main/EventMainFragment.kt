/*
 * Hosts a ViewPager with two tabs: the events list, which receives this fragment's event id and
 * category, and the user's bookings. onViewCreated first reads the title, event id, category and
 * the building's event categories, because the toolbar and pager setup both depend on them. The
 * toolbar filter icon is shown only on the first tab, and only when no category was passed in and
 * the building has categories. A category picked in the filter dialog is forwarded by id to the
 * listener that the child EventsFragment registers. Page changes switch the icon and report the
 * current screen to analytics.
 */
package com.dalteza.fusionapplication.feature.events.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.viewpager.widget.ViewPager
import com.dalteza.fusionapplication.common.MainActivity
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.common.consts.AppConsts
import com.dalteza.fusionapplication.customview.TabAdapter
import com.dalteza.fusionapplication.data.model.BuildingDataModel
import com.dalteza.fusionapplication.data.model.response.Category
import com.dalteza.fusionapplication.feature.categoryfilter.FragmentFilterCategory
import com.dalteza.fusionapplication.feature.events.bookings.MyEventsFragment
import com.dalteza.fusionapplication.feature.events.events.EventsFragment
import com.dalteza.fusionapplication.utility.UiUtils
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker
import com.dalteza.fusionapplication.utility.analytics.model.ScreenName
import com.dalteza.hosty.R
import app.ui.binding.EventMainFragmentBinding
import com.dalteza.fusionapplication.utility.StringUtils

class EventMainFragment : CbreFragment() {
    private var binding: EventMainFragmentBinding? = null
    private var title: String? = null
    private var eventId: String? = null
    private var category: String? = null
    private var buildingDataModel: BuildingDataModel? = null
    /**
     * Filled from the building data. It is cleared before filling, so running onViewCreated again
     * does not add duplicates. If eventCategories is null, the previous contents are kept.
     */
    private val categories = ArrayList<Category>()
    private var eventCategorySelectedListener: EventCategorySelectedListener? = null
    private var onPageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        // Position 0 with no category shows the icon and tracks EVENTS. Position 0 with a category
        // hides the icon and tracks EVENTS. Position 1 hides the icon and tracks
        // EVENTS_MY_BOOKINGS.
        override fun onPageSelected(position: Int) {
            if (position == 0 && cbreToolbar != null && category.isNullOrEmpty()) {
                showFilterIcon(true)
                AnalyticsTracker.trackScreen(activity, ScreenName.EVENTS.key)
            } else {
                showFilterIcon(false)
                AnalyticsTracker.trackScreen(activity, if (position == 0) ScreenName.EVENTS.key else ScreenName.EVENTS_MY_BOOKINGS.key)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = EventMainFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getDataFromArguments()
        setupToolbar()
        setupViewPager()
        activity?.let {
            if (it is MainActivity) {
                it.setBottomNavigationVisibility(View.VISIBLE)
            }
        }
        // Tracks the first screen shown; later tab changes are tracked by onPageChangeListener.
        AnalyticsTracker.trackScreen(activity, ScreenName.EVENTS.key)
    }

    private fun getDataFromArguments() {
        title = arguments?.getString("screen_title")
        eventId = arguments?.getString("EventId")
        category = arguments?.getString(AppConsts.BUNDLE_ARGUMENT_KEYS.CATEGORY_KEY.key)
        buildingDataModel = cbreConfig.getBuildingData()
        buildingDataModel?.eventCategories?.let {
            categories.clear()
            categories.addAll(it)
        }
    }
    private fun setupToolbar() {

        binding?.toolbar?.setBackgroundColor(cbreConfig.theme.toolbarColor)
        val menuModel = context?.let { UiUtils.getMenuModel(it, "event_and_classes") }
        val hasTitle = StringUtils.isNotEmpty(title)
        // The title is chosen in this order: a non-empty argument title, then the menu model's
        // title for "event_and_classes", then the event_classes string resource.
        val toolbarTitle = if (hasTitle) title else if (menuModel != null) menuModel.title else getStringFromResourceWrapper(R.string.event_classes)
        binding?.toolbar?.setTitle(toolbarTitle)
        binding?.toolbar?.setOnBackClickListener { onBackPressed() }
        // Show category menu only for all events tab
        showFilterIcon(category.isNullOrEmpty())
    }

    private fun setupViewPager() {
        // The order of the tabs matters: index 0 is the events list and index 1 is the bookings.
        // onPageSelected, showAllEventsTab and showMyEventsTab all rely on these indexes.
        val fragments = listOf(
            TabAdapter.TabItem(
                fragment = EventsFragment.newInstance(eventId, category),
                title = getStringFromResourceWrapper(R.string.all_events)
            ),
            TabAdapter.TabItem(
                fragment = MyEventsFragment.newInstance(),
                title = getStringFromResourceWrapper(R.string.my_booking)
            )
        )
        binding?.viewPager?.let {
            // Uses childFragmentManager so that EventsFragment's parentFragment is this fragment.
            // That is how it finds this fragment and registers itself as the category listener.
            it.adapter = TabAdapter(childFragmentManager, fragments)
            binding?.tabLayout?.setupWithViewPager(it)
            it.addOnPageChangeListener(onPageChangeListener)

        }
    }


    /**
     * Passing false hides the icon; having no categories leaves any icon and click listener already
     * set unchanged.
     */
    fun showFilterIcon(show: Boolean) {
        if (show) {
            if(categories.isNotEmpty()){
                cbreToolbar.setMenuIcon(R.drawable.ic_filter)
                cbreToolbar.setOnMenuClickListener {
                    activity?.let {
                        // The dialog lists the localized "All" entry first, followed by each
                        // category name in order.
                        val categoryList = ArrayList<String>()
                        categoryList.add(getStringFromResourceWrapper(R.string.common_all))
                        categoryList.addAll(categories.map { it.name })
                        val fragmentFilterCategory = FragmentFilterCategory.newInstance(categoryList)
                        fragmentFilterCategory.show(it.supportFragmentManager, fragmentFilterCategory.tag)
                        fragmentFilterCategory.setOnCategorySelectedListener { name, _ ->
                            val selectedCategory = categories.firstOrNull { it.name == name }
                            eventCategorySelectedListener?.onEventCategorySelected(selectedCategory?.id?.toString())
                        }
                    }
                }
            }
        } else {
            cbreToolbar.clearMenuIcon()
        }
    }


    /**
     * EventsFragment calls this from its onCreate. Only one listener is kept, and a later call
     * replaces it.
     */
    fun setEventCategorySelectedListener(listener: EventCategorySelectedListener) {
        this.eventCategorySelectedListener = listener
    }
    fun showAllEventsTab() {
        // Move the viewpager to zero position which is Events Tab
        binding?.viewPager?.postDelayed({
            binding?.viewPager?.currentItem = 0
        }, 50)
    }

    fun showMyEventsTab() {
        // Move the viewpager to 1 position which is MyEvents Tab
        binding?.viewPager?.postDelayed({
            binding?.viewPager?.currentItem = 1
        }, 50)
    }

    companion object {
        @JvmStatic
        fun newInstance(title: String?, id: String?, category: String?) = EventMainFragment().apply {
            arguments = bundleOf(
                Pair("screen_title", title),
                Pair("EventId", id),
                Pair(AppConsts.BUNDLE_ARGUMENT_KEYS.CATEGORY_KEY.key, category)
            )
        }
    }
    /**
     * Implemented by EventsFragment. categoryId is the matched category's id as a string, or null
     * when no category name matched.
     */
    interface EventCategorySelectedListener {
        fun onEventCategorySelected(categoryId: String?)
    }
}
