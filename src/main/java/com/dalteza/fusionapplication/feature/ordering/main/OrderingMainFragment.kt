/*
 * Hosts the food and beverage ordering screen: a toolbar whose title and bag badge come from the
 * arguments and the cart, above two tabs (vendors and order history) in a ViewPager. onViewCreated
 * reads the arguments first, because the toolbar and the pager both use the title, vendor id and
 * category they set. The binding exists only between onCreateView and onDestroyView, so every
 * later use goes through safe calls. Tab selection requested through TabSelectable is posted to
 * the pager.
 */
package com.dalteza.fusionapplication.feature.ordering.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import databinding.FragmentOrderingMainBinding
import com.dalteza.fusionapplication.common.MainActivity
import com.dalteza.fusionapplication.common.TabSelectable
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.customview.TabAdapter
import com.dalteza.fusionapplication.feature.ordering.orderhistory.OrderHistoryFragment
import com.dalteza.fusionapplication.feature.ordering.ordersummary.OrderSummaryFragment
import com.dalteza.fusionapplication.feature.ordering.vendors.VendorsFragment
import com.dalteza.fusionapplication.utility.UiUtils
import com.dalteza.hosty.R
import com.dalteza.fusionapplication.utility.StringUtils
import cart.CartManager

class OrderingMainFragment : CbreFragment(), TabSelectable {

    /**
     * Null outside the view's lifetime; onDestroyView clears it so the fragment does not keep the
     * destroyed view hierarchy.
     */
    private var binding: FragmentOrderingMainBinding? = null
    private var title: String? = null
    private var vendorId: String? = null
    private var category: String? = null

    /**
     * The keys must match those written in newInstance; with no arguments all three fields stay
     * null.
     */
    private fun getDataFromArguments() {
        arguments?.let { bundle ->
            title = bundle.getString("Title")
            vendorId = bundle.getString("VendorId")
            category = bundle.getString("Category")
        }
    }

    private fun setupToolbar() {
        binding?.toolbar?.setBackgroundColor(cbreConfig.theme.primaryColor)

        val menuModel = context?.let { UiUtils.getMenuModel(it, "food_and_beverage") }
        // The elvis applies only inside the else branch: a title of "Pizza" is used as it is,
        // while an empty or null title falls back to the menu model's title and, if that or the
        // model is null, to the food string.
        val toolbarTitle =
            if (StringUtils.isNotEmpty(title)) title else menuModel?.title
                ?: getStringFromResourceWrapper(R.string.food)
        binding?.toolbar?.setTitle(toolbarTitle)

        binding?.toolbar?.setOnBackClickListener {
            onBackPressed()
        }

        // A null or empty cart shows the plain bag icon; otherwise the badge shows the total
        // quantity, not the number of products, so two lines with quantities 2 and 3 give 5.
        val cartItems = CartManager.getCartProducts()
        if (cartItems.isNullOrEmpty()) {
            cbreToolbar.setMenuIcon(R.drawable.ic_bag)
        } else {
            val itemsSum = cartItems.sumOf { it.quantity }
            // The lambda opens the order summary with an empty argument bundle.
            cbreToolbar.setMenuIconWithBadge(R.drawable.ic_bag, itemsSum) {
                OrderSummaryFragment.newInstance(Bundle()).display(requireActivity())
            }
        }
    }

    private fun setupViewPager() {
        val vendorsFragment = VendorsFragment.newInstance(vendorId, category)
        val orderHistoryFragment = OrderHistoryFragment.newInstance(category)

        val items = listOf(
            TabAdapter.TabItem(
                vendorsFragment,
                getStringFromResourceWrapper(R.string.ordering_all_menus)
            ),
            TabAdapter.TabItem(
                orderHistoryFragment,
                getStringFromResourceWrapper(R.string.order_history)
            )
        )

        // Using the child fragment manager ties the vendor and history fragments to this
        // fragment's lifecycle.
        binding?.viewPager?.adapter =
            TabAdapter(childFragmentManager, items)
        binding?.tabLayout?.setupWithViewPager(binding?.viewPager)
    }

    override fun onBackPressed(): Boolean {
        // Marks home in the bottom navigation before delegating; the result is whatever the base
        // class returns.
        setBottomNavigationbarHomeChecked()
        return super.onBackPressed()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentOrderingMainBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        (activity as? MainActivity)?.setBottomNavigationVisibility(View.VISIBLE)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getDataFromArguments()
        setupToolbar()
        setupViewPager()
    }

    override fun selectFirstTab() {
        // The adapter check and the safe calls make the posted action do nothing if the view was
        // destroyed, or the pager has no adapter, by the time it runs.
        binding?.viewPager?.post {
            if (binding?.viewPager?.adapter != null)
                binding?.viewPager?.currentItem = 0
        }
    }

    override fun selectLastTab() {
        binding?.viewPager?.post {
            if (binding?.viewPager?.adapter != null)
                // The last index is the count minus one, so with the two tabs built here it
                // selects index 1, order history.
                binding?.viewPager?.adapter?.count?.minus(1)?.let {
                    binding?.viewPager?.currentItem = it
                }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(
            title: String?,
            vendorId: String?,
            category: String?
        ): OrderingMainFragment {
            return OrderingMainFragment().apply {
                arguments = bundleOf(
                    "Title" to title,
                    "VendorId" to vendorId,
                    "Category" to category
                )
            }
        }
    }
}
