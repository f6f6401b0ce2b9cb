package com.dalteza.fusionapplication.feature.loadingbay

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import databinding.LoadingBayMainBinding
import com.dalteza.fusionapplication.common.MainActivity
import com.dalteza.fusionapplication.common.TabSelectable
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.customview.TabAdapter
import com.dalteza.fusionapplication.customview.TabAdapter.TabItem
import com.dalteza.fusionapplication.feature.loadingbay.bays.LoadingBayListFragment
import com.dalteza.fusionapplication.feature.loadingbay.myrequests.MyBayRequestsFragment
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker
import com.dalteza.fusionapplication.utility.analytics.model.EventCategory
import com.dalteza.fusionapplication.utility.analytics.model.EventName
import com.dalteza.hosty.R
import filter.Filterable

class LoadingBayMainFragment : CbreFragment(),TabSelectable {

    companion object {
        fun create(title: String?) : LoadingBayMainFragment {
            return LoadingBayMainFragment().apply {
                arguments = bundleOf("title" to title)
            }
        }

        @JvmStatic
        fun newInstance(title: String?): LoadingBayMainFragment {
            return create(title)
        }
    }

    private var _binding: LoadingBayMainBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    var title: String? = null
        private set

    /**
     * Override the method to inflate the layout of the fragment and return the root view.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = LoadingBayMainBinding.inflate(inflater)
        return binding.root
    }

    /**
     * Override the method to release the view binding when the view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here stops the fragment from holding the destroyed view hierarchy
        // while it stays alive.
        _binding = null
    }

    /**
     * Override the method to show the bottom navigation when the screen is resumed.
     */
    override fun onResume() {
        super.onResume()
        val mainActivity = activity
        if (mainActivity is MainActivity) {
            mainActivity.setBottomNavigationVisibility(View.VISIBLE)
        }
    }

    /**
     * Override the method to set up the Loading Bay tabs and ViewPager and handle click events for the filter toolbar menu.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A null title leaves the toolbar title as it is.
        title = arguments?.getString("title")
        title?.let {
            cbreToolbar.setTitle(title!!)
        }

        cbreToolbar.setMenuIcon(R.drawable.ic_filter)
        // The click listener keeps the binding of this view, not the current one
        val binding = this.binding
        cbreToolbar.setOnMenuClickListener {
            val tabAdapter = binding.viewPager.adapter as TabAdapter
            // The page is looked up by the pager's current index, so the filter goes to whichever
            // tab is showing.
            val fragment = tabAdapter.pages[binding.viewPager.currentItem].fragment
            if(fragment is Filterable)
                fragment.onFilterPressed()
        }

        val fragments = listOf(
            TabItem(LoadingBayListFragment.create(), getStringFromResourceWrapper(R.string.loading_bay_new_requests)),
            TabItem(MyBayRequestsFragment.create(title), getStringFromResourceWrapper(R.string.common_my_request))
        )

        // The child manager makes the tab pages children of this fragment.
        binding.viewPager.adapter = TabAdapter(childFragmentManager, fragments)
        binding.tabLayout.setupWithViewPager(binding.viewPager)

        // The pager does not report its first page as selected, so the first tab's view event is
        // tracked here.
        AnalyticsTracker.trackEvent(context, EventName.LOADING_BAYS_VIEWED.key, EventCategory.LOADING_BAY.key, null, null)

        // Added after the first page is set, so the listener only sees later tab changes.
        binding.viewPager.addOnPageChangeListener(PageChangeListener(binding, this))
    }

    /**
     * Override the method to select a tab.
     */
    override fun selectFirstTab() {
        // Posting defers the switch until the pager has handled pending work; if no adapter is set
        // yet, nothing changes.
        binding.viewPager.post {
            if (binding.viewPager.adapter != null) {
                binding.viewPager.currentItem = 0
            }
        }
    }

    /**
     * Override the method to select a tab.
     */
    override fun selectLastTab() {
        binding.viewPager.post {
            val viewPagerAdapter = binding.viewPager.adapter
            if (viewPagerAdapter != null) {
                // The last index is count minus one: with the two tabs, index 1.
                binding.viewPager.currentItem = viewPagerAdapter.count - 1
            }
        }
    }

}
