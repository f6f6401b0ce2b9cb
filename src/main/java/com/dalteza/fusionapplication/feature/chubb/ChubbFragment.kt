/*
 * Shows credential items produced by the view model in a list and ties the fragment to the
 * device's NFC state. NFC state reaches the view model in two ways: from an NfcObserver registered
 * on the fragment lifecycle, and from onResume, which reads the adapter directly. The view model
 * can request the system NFC settings through an event that the fragment turns into a settings
 * launch. Item states arrive as Resource values observed from onCreate. Devices without an NFC
 * adapter see the empty view instead of the list.
 */
package com.dalteza.fusionapplication.feature.chubb

import extensions.BluetoothSettingsLauncher
import extensions.ViewUtils
import android.nfc.NfcAdapter
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import resource.Resource
import chubbfactory.ChubbViewModelFactory
import com.dalteza.hosty.R
import app.ui.binding.ChubbAccessBinding
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.common.base.ContextWrapper
import com.dalteza.fusionapplication.customview.ItemSpacingDecoration
import com.dalteza.fusionapplication.feature.mobileaccess.model.State
import com.dalteza.fusionapplication.utility.NfcObserver
import adapter.BindingItem
import androidx.lifecycle.ViewModelProvider
import timber.log.Timber

class ChubbFragment : CbreFragment() {
    lateinit var viewModel: ChubbViewModel
    /**
     * Every access uses safe calls, so state updates arriving after onDestroyView do nothing
     * instead of failing.
     */
    private var binding: ChubbAccessBinding? = null

    companion object {
        @JvmStatic
        fun newInstance() = ChubbFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(
            this,
            ChubbViewModelFactory(
                resourceWrapper,
                ContextWrapper.getInstance()
            )
        ).get(ChubbViewModel::class.java)

        // Loading shows the progress UI. Success and Error both hide it before rendering or
        // logging.
        viewModel.getItemsState().observe(this) { state ->
            handleState(state)
        }

        // Opens the system NFC settings. Nothing happens for the cleared event, or if the fragment
        // is no longer attached and has no context.
        viewModel.getNfcEvent().observe(this) { event ->
            event ?: return@observe
            context?.let {
                BluetoothSettingsLauncher.openSettings(it, Settings.ACTION_NFC_SETTINGS)
            }
        }

        // The observer follows the fragment lifecycle and forwards NFC state changes to the view
        // model's nfcCallback.
        lifecycle.addObserver(NfcObserver(requireContext(), viewModel::nfcCallback))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ChubbAccessBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white))
        binding?.credentialsList?.addItemDecoration(ItemSpacingDecoration())
    }

    override fun onResume() {
        super.onResume()
        // getDefaultAdapter returns null on devices without NFC hardware; that case takes the
        // empty-view branch.
        val nfcAdapter = NfcAdapter.getDefaultAdapter(requireContext())
        if (nfcAdapter == null) {
            binding?.credentialsList?.visibility = View.GONE
            binding?.emptyView?.visibility = View.VISIBLE
        } else {
            binding?.credentialsList?.visibility = View.VISIBLE
            binding?.emptyView?.visibility = View.GONE
            // The enabled state is read again on every resume, so a change made in the settings
            // screen reaches the view model when the user returns.
            viewModel.nfcCallback(if (nfcAdapter.isEnabled) State.STATE_ON else State.STATE_OFF)
        }
    }

    private fun handleState(itemsState: Resource<List<BindingItem<*>>>) {
        when (itemsState) {
            is Resource.Success -> handleData(itemsState.data)
            is Resource.Loading -> showLoading()
            is Resource.Error -> handleError(itemsState.throwable?.localizedMessage)
        }
    }

    private fun handleData(data: List<BindingItem<*>>) {
        hideLoading()
        binding?.credentialsList?.apply {
            ViewUtils.setItems(this, data)
        }
    }

    private fun handleError(message: String?) {
        hideLoading()
        // Errors without a message are ignored; others are only logged at debug level and not
        // shown.
        message?.let {
            Timber.d(message)
        }
    }
}
