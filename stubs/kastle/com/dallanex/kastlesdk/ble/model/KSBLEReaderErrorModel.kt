// Stand-in for the Kastle BLE SDK's reader error model (com.dallanex.kastlesdk), a device SDK no registry serves.
package com.dallanex.kastlesdk.ble.model

class KSBLEReaderErrorModel(val errorCode: Int, val errorMessage: String?)
