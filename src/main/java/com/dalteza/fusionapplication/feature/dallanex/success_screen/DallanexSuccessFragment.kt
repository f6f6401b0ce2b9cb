/*
 * Shows the Dallanex setup success screen and enables Start Using according to Bluetooth state. A
 * BluetoothObserver added to the fragment lifecycle reports into presenter::bluetoothCallback. The
 * presenter answers through SuccessView by showing or hiding a Bluetooth error label with a retry
 * action, enabling the button, opening Bluetooth settings, or moving to the presence screen.
 * start() runs in both onViewCreated and onResume, so it runs twice on first display.
 */
package com.dalteza.fusionapplication.feature.dallanex.success_screen

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.FragmentDallanexSuccessBinding
import com.dalteza.fusionapplication.common.MainActivity
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.feature.dallanex.DallanexUtils
import com.dalteza.fusionapplication.feature.dallanex.presence.DallanexPresenceFragment
import com.dalteza.fusionapplication.utility.BluetoothObserver
import extensions.BluetoothSettingsLauncher
import kastlesuccess.SuccessPresenter

class DallanexSuccessFragment : CbreFragment(), SuccessPresenter.SuccessView {
    /**
     * Built when the fragment instance is constructed, so it exists before onCreate registers its
     * callback with the observer.
     */
    private val presenter = SuccessPresenter(this)

    private var binding: FragmentDallanexSuccessBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The observer follows the fragment lifecycle rather than the view lifecycle, so it keeps
        // reporting across view recreation.
        lifecycle.addObserver(
            BluetoothObserver(
                requireContext(),
                presenter::bluetoothCallback
            )
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentDallanexSuccessBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setBackgroundColor(Color.WHITE)
        // Runs on every view creation, before the presenter's first start().
        DallanexUtils.clearPinFlow()
        presenter.start()

        binding?.startUsingButton?.setOnClickListener { presenter.onStartUsingClicked() }
    }

    override fun onResume() {
        super.onResume()
        // Coming back from the Bluetooth settings screen triggers onResume, so the presenter
        // re-evaluates state here.
        presenter.start()

        // Show the bottom navigation bar when hosted in MainActivity
        (activity as? MainActivity)?.setBottomNavigationVisibility(View.VISIBLE)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun displayBluetoothError(show: Boolean) {
        binding?.bluetoothLabel?.visibility = if (show) View.VISIBLE else View.GONE
        // The retry handler is set on every call, whether or not the label is shown.
        binding?.bluetoothLabel?.setOnPositiveClick { presenter.onRetryBluetooth() }
    }

    override fun enableStartUsingButton(enable: Boolean) {
        binding?.startUsingButton?.isEnabled = enable
    }

    override fun launchBluetoothSettings() {
        // Does nothing if the fragment is detached.
        val context = context ?: return
        BluetoothSettingsLauncher.openSettings(context, android.provider.Settings.ACTION_BLUETOOTH_SETTINGS)
    }

    override fun navigateToDallanexPresenceScreen() {
        DallanexPresenceFragment.newInstance().display(activity, false)
    }

    companion object {
        fun create(): DallanexSuccessFragment {
            return DallanexSuccessFragment()
        }
    }
}
