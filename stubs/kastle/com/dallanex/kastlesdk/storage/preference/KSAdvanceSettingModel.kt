// Stand-in for the Kastle BLE SDK's advanced settings (com.dallanex.kastlesdk), a device SDK no registry serves.
package com.dallanex.kastlesdk.storage.preference

class KSAdvanceSettingModel {
    var modeOfOperation: Int = 0
}
