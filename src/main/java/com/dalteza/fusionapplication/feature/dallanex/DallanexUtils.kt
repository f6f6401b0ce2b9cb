/*
 * Routes the app's Dallanex screens to the Kastle SDK for initialising, BLE scanning, unlocking a
 * reader, refreshing, fetching the user status and logging out. The session is the Dallanex user
 * stored in shared preferences. Its credential id is read again on every initialise and status
 * call, so after clearSession those calls pass null. The two enums name the PIN flows and the
 * stored reset-PIN state.
 */
package com.dalteza.fusionapplication.feature.dallanex

import android.content.Context
import com.dalteza.fusionapplication.common.base.ContextWrapper
import com.dalteza.fusionapplication.common.base.SharedPrefWrapper
import com.dalteza.fusionapplication.utility.UiUtils
import com.dallanex.kastlesdk.KastleSdk
import com.dallanex.kastlesdk.ble.KSBLECallback
import com.dallanex.kastlesdk.ble.model.KSBLEReaderModel
import com.dallanex.kastlesdk.storage.preference.KSAdvanceSettingModel

/**
 * Wraps the Kastle SDK for the mobile access screens, with the stored Dallanex user as its session.
 */
object DallanexUtils {
    private const val PIN_LENGTH = 4

    enum class PinFlow { REGISTRATION_PINFLOW, RESET_PINFLOW }

    enum class ResetPinState { RESETPIN_REQUESTED, RESETPIN_DONE }

    /**
     * A new wrapper is built on every call from the application context, so these helpers need no
     * Activity.
     */
    private fun prefs() = SharedPrefWrapper(ContextWrapper.getInstance().appContext)

    /**
     * This is null when no user is stored, and null is then what reaches the SDK.
     */
    private fun credentialId() = prefs().getDallanexUserModel()?.credentialId

    fun initialize(onReady: () -> Unit) = KastleSdk.initialize(credentialId(), onReady)

    fun getUserPreference(): KSAdvanceSettingModel? = KastleSdk.advanceSettings

    fun updateAdvanceSettings(settings: KSAdvanceSettingModel) {
        KastleSdk.advanceSettings = settings
    }

    fun startScan(callback: KSBLECallback) = KastleSdk.startScan(callback)

    fun stopScan() = KastleSdk.stopScan()

    fun unlockReader(reader: KSBLEReaderModel?) {
        // A null reader is ignored, so no unlock is attempted.
        reader?.let { KastleSdk.unlock(it) }
    }

    fun refreshReaders() = KastleSdk.refresh()

    fun fetchStatus(callback: (KastleSdk.UserStatus) -> Unit) =
        KastleSdk.fetchUserStatus(UiUtils.getCbreConfig(ContextWrapper.getInstance().appContext).baseUrl, credentialId(), callback)

    fun isInvalidUserStatus(status: KastleSdk.UserStatus) = status == KastleSdk.UserStatus.INVALID

    fun clearSession(context: Context) {
        // The stored user is cleared before the SDK logs out.
        SharedPrefWrapper(context).clearDallanexUser()
        KastleSdk.logout()
    }

    /**
     * Only the length is checked: "1234" and "abcd" pass, "123" and "12345" do not.
     */
    fun isValidPin(pin: String) = pin.length == PIN_LENGTH

    /**
     * Stores RESETPIN_DONE, ending any pending reset.
     */
    fun clearPinFlow() = prefs().saveResetPinState(ResetPinState.RESETPIN_DONE)
}
