// Stand-in for the Kastle BLE door-reader SDK (com.dallanex.kastlesdk), a device SDK no registry serves:
// one PIN reader in range that opens its door on unlock; a session is valid while the backend (the URL it is
// given) holds its credential.
package com.dallanex.kastlesdk

import android.os.Handler
import android.os.Looper
import com.dallanex.kastlesdk.ble.KSBLECallback
import com.dallanex.kastlesdk.ble.model.KSBLEReaderModel
import com.dallanex.kastlesdk.storage.preference.KSAdvanceSettingModel
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

object KastleSdk {
    enum class UserStatus { VALID, INVALID }

    private const val SCAN_INTERVAL = 1000L
    private const val DOOR_OPEN_TIME = 3000L
    private const val IN_RANGE = 2

    private val handler = Handler(Looper.getMainLooper())
    private val executor = Executors.newSingleThreadExecutor()
    private var callback: KSBLECallback? = null
    private var credentialId: String? = null

    var advanceSettings: KSAdvanceSettingModel? = null

    var reader = KSBLEReaderModel("0001", "MAIN ENTRANCE", "PIN READER", 4, IN_RANGE, -60)
        private set

    private val scanTick = object : Runnable {
        override fun run() {
            callback?.onReaderProcessUpdate(reader)
            handler.postDelayed(this, SCAN_INTERVAL)
        }
    }

    fun initialize(credentialId: String?, onReady: () -> Unit) {
        this.credentialId = credentialId
        if (advanceSettings == null) advanceSettings = KSAdvanceSettingModel()
        handler.post(onReady)
    }

    fun fetchUserStatus(baseUrl: String, credentialId: String?, callback: (UserStatus) -> Unit) {
        this.credentialId = credentialId
        executor.execute {
            val known = !credentialId.isNullOrBlank() && runCatching {
                (URL("${baseUrl.trimEnd('/')}/dallanex/credentials/$credentialId").openConnection() as HttpURLConnection).responseCode < 400
            }.getOrDefault(false)
            handler.post { callback(if (known) UserStatus.VALID else UserStatus.INVALID) }
        }
    }

    fun startScan(callback: KSBLECallback) {
        this.callback = callback
        handler.removeCallbacks(scanTick)
        handler.post(scanTick)
    }

    fun stopScan() {
        callback = null
        handler.removeCallbacks(scanTick)
    }

    fun refresh() {
        handler.post { callback?.onReaderProcessUpdate(reader) }
    }

    fun unlock(target: KSBLEReaderModel) {
        if (credentialId.isNullOrBlank() || target.readerId != reader.readerId || target.readerZone == 1) return
        reader = reader.copy(isDoorOpened = true)
        handler.post {
            callback?.onReaderUnlocked(reader)
            callback?.onReaderProcessUpdate(reader)
        }
        handler.postDelayed({ reader = reader.copy(isDoorOpened = false) }, DOOR_OPEN_TIME)
    }

    fun logout() {
        stopScan()
        credentialId = null
        advanceSettings = null
        reader = reader.copy(isDoorOpened = false)
    }
}
