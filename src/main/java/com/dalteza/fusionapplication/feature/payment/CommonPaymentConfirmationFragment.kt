/*
 * Shows the order-placed confirmation after a payment and decides where the user goes next. The
 * message depends on the REQUIRE_APPROVAL_KEY argument. While started, the fragment registers
 * itself with the hosting MainActivity as the back-press listener, so onEvent receives events only
 * between onStart and onStop. The toolbar back button and event 1 both pop down to the bottom
 * back-stack entry. The done button either switches an existing PaymentTabsFragment to its last
 * tab or pops the entire back stack.
 */
package com.dalteza.fusionapplication.feature.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dalteza.fusionapplication.common.BackPressListener
import com.dalteza.fusionapplication.common.MainActivity
import com.dalteza.fusionapplication.common.PaymentTabsFragment
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.utility.FragmentUtil
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker
import com.dalteza.fusionapplication.utility.analytics.model.ScreenName
import com.dalteza.hosty.R
import app.ui.binding.FragmentCommonPaymentConfirmationBinding

class CommonPaymentConfirmationFragment : CbreFragment(), BackPressListener {

    private var _binding: FragmentCommonPaymentConfirmationBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so it is used only from view
     * callbacks.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentCommonPaymentConfirmationBinding.inflate(inflater)
        return binding.root
    }

    /**
     * The cast requires the host activity to be a MainActivity; the registration is undone in
     * onStop.
     */
    override fun onStart() {
        super.onStart()
        (requireActivity() as MainActivity).setListener(this)
    }

    override fun onStop() {
        super.onStop()
        (requireActivity() as MainActivity).setListener(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsTracker.trackScreen(activity, ScreenName.F_B_ORDER_PLACED.key)

        cbreToolbar.setTitle(getStringFromResourceWrapper(R.string.common_payment_confirmation_title_bar_text))
        cbreToolbar.setOnBackClickListener {
            goToOrderHomeScreen()
        }

        // Defaults to false when there are no arguments or the key is absent.
        val requireApproval = arguments?.getBoolean("REQUIRE_APPROVAL_KEY", false) ?: false
        binding.message.text = when {
            requireApproval -> getStringFromResourceWrapper(R.string.payment_charge_later_payment_successfull_disclaimer)
            else -> getStringFromResourceWrapper(R.string.common_payment_confirmation_message)
        }

        binding.doneButton.setOnClickListener {
            val fragmentManager = requireActivity().supportFragmentManager
            when {
                FragmentUtil.containsFragment(PaymentTabsFragment::class.java, this) -> {
                    // Runs queued transactions first so that fragments reflects the current state
                    // before it is searched; the click does nothing if no PaymentTabsFragment is
                    // found.
                    fragmentManager.executePendingTransactions()
                    val paymentsFragment =
                        fragmentManager.fragments.firstOrNull { it is PaymentTabsFragment } as PaymentTabsFragment?
                            ?: return@setOnClickListener
                    paymentsFragment.selectLastTab()
                }
                else -> {
                    // pop the whole back stack
                    val backCount = fragmentManager.backStackEntryCount
                    // popBackStack only queues one pop per call, so a stack of 3 entries queues 3
                    // pops and ends empty.
                    for (i in 0 until backCount) {
                        fragmentManager.popBackStack()
                    }
                }
            }
        }
    }

    override fun onEvent(eventType: Int) {
        when (eventType) {
            1 -> {
                goToOrderHomeScreen()
            }
            else -> {
                // nothing to do
            }
        }
    }

    private fun goToOrderHomeScreen() {
        val fragmentManager = requireActivity().supportFragmentManager
        // Stops one short of the whole stack: with 4 entries, 3 pops are queued and the bottom
        // entry stays, and with 0 or 1 entries nothing is popped.
        val backStackCount: Int = fragmentManager.backStackEntryCount - 1
        for (i in 0 until backStackCount) {
            fragmentManager.popBackStack()
        }
    }

    companion object {
        fun newInstance(bundle: Bundle): CommonPaymentConfirmationFragment {
            return CommonPaymentConfirmationFragment().apply {
                arguments = bundle
            }
        }
    }
}
