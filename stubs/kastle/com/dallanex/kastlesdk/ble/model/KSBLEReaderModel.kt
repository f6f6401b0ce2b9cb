// Stand-in for the Kastle BLE SDK's reader model (com.dallanex.kastlesdk), a device SDK no registry serves.
package com.dallanex.kastlesdk.ble.model

data class KSBLEReaderModel(
    val readerId: String,
    val description: String,
    val readerTypeString: String,
    val readerModeOfOperation: Int,
    val readerZone: Int,
    val readerRSSI: Int,
    val isDoorOpened: Boolean = false
)
