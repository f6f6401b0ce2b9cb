// Stand-in for the Kastle BLE SDK's reader callback (com.dallanex.kastlesdk), a device SDK no registry serves.
package com.dallanex.kastlesdk.ble

import com.dallanex.kastlesdk.ble.model.KSBLEReaderErrorModel
import com.dallanex.kastlesdk.ble.model.KSBLEReaderModel

interface KSBLECallback {
    fun onReaderProcessUpdate(reader: KSBLEReaderModel?)
    fun notifyState(reader: KSBLEReaderErrorModel?)
    fun onReaderUnlocked(reader: KSBLEReaderModel?) {}
}
