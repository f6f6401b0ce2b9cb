/*
 * The pager is the whole view and is held only while the view exists, so selecting a tab before
 * onCreateView or after onDestroyView does nothing.
 */
package com.dalteza.fusionapplication.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

/**
 * The payments screen with its pages in tabs; the last tab is the payment history.
 */
class PaymentTabsFragment : Fragment(), TabSelectable {

    private var pager: ViewPager? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ViewPager(inflater.context).also { pager = it }

    override fun onDestroyView() {
        super.onDestroyView()
        pager = null
    }

    override fun selectFirstTab() {
        pager?.currentItem = 0
    }

    override fun selectLastTab() {
        // With no adapter the count falls back to 1, which gives index 0. With 3 pages, index 2 is
        // selected.
        pager?.let { it.currentItem = (it.adapter?.count ?: 1) - 1 }
    }
}
