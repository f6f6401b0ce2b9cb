/*
 * Ties the success screen's Start button to Bluetooth. The error banner and the button always take
 * opposite states.
 */
package kastlesuccess

import android.bluetooth.BluetoothAdapter
import com.dalteza.fusionapplication.feature.mobileaccess.model.State

/**
 * "Start using" follows Bluetooth: the reader screen needs it on.
 */
class SuccessPresenter(private val view: SuccessView) {

    interface SuccessView {
        fun displayBluetoothError(show: Boolean)
        fun enableStartUsingButton(enable: Boolean)
        fun launchBluetoothSettings()
        fun navigateToDallanexPresenceScreen()
    }

    fun start() {
        // getDefaultAdapter returns null on a device without Bluetooth; that case counts as off.
        bluetoothCallback(if (BluetoothAdapter.getDefaultAdapter()?.isEnabled == true) State.STATE_ON else State.STATE_OFF)
    }

    fun bluetoothCallback(state: State) {
        val on = state == State.STATE_ON
        view.displayBluetoothError(!on)
        view.enableStartUsingButton(on)
    }

    fun onStartUsingClicked() = view.navigateToDallanexPresenceScreen()

    fun onRetryBluetooth() = view.launchBluetoothSettings()
}
