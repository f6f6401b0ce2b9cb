/*
 * Drives a screen that shows the nearest BLE door reader and lets the user unlock it. Reader and
 * error callbacks come in through onReaderFound and onReaderError. They are filtered by time and
 * signal strength, then posted to the main looper, where updateReaderUi turns the reader's zone,
 * mode and door state into view calls. The remembered readerModel and lastReaderTime are written
 * only there and are read by the filter and by the unlock paths. onUnlockClicked sends an unlock
 * to the biometric prompt, the PIN dialog or a direct unlock, depending on the reader's mode of
 * operation.
 */
package feature.dallanex.presence

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.annotation.DrawableRes
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity
import network.ErrorResponse
import com.dalteza.fusionapplication.common.base.BasePresenter
import com.dalteza.fusionapplication.data.ApiCallback
import com.dalteza.fusionapplication.data.repository.DallanexRepository
import com.dalteza.fusionapplication.feature.dallanex.DallanexUtils
import com.dalteza.fusionapplication.feature.mobileaccess.model.State
import com.dalteza.fusionapplication.utility.UiUtils
import com.dalteza.hosty.R
import com.dallanex.kastlesdk.ble.model.KSBLEReaderErrorModel
import com.dallanex.kastlesdk.ble.model.KSBLEReaderModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.Executor

class DallanexPresencePresenter(val display: DallanexPresenceView,
                              val context: Context?,
                              private val activity: FragmentActivity?,
                              private val dallanexRepository: DallanexRepository) : BasePresenter() {

    private var readerModel: KSBLEReaderModel? = null
    /**
     * The start value is backdated past the scan window so the first reader is never throttled.
     * For example, if now is 100000, lastReaderTime is 97990, and a reader arriving at 100000 is
     * later than 97990 + 2000 = 99990, so it is accepted.
     */
    private var lastReaderTime = System.currentTimeMillis() - SCAN_THRESHOLD - 10
    private val shortDelay: Long = 900
    /**
     * During a manual refresh the loading indicator stays up for one scan window of 2000 ms, while
     * refreshInterval keeps the refresh button disabled for 10 s.
     */
    private val refreshDelay: Long = SCAN_THRESHOLD
    private val refreshInterval: Long = 10000
    private val handler = Handler(Looper.getMainLooper())

    // Biometric: the callbacks touch the screen, so they run on the main thread
    private val executor = Executor { handler.post(it) }
    /**
     * The prompt exists only when an activity was supplied; otherwise null is handed to the view's
     * show and cancel calls.
     */
    private val biometricPrompt: BiometricPrompt? = if (activity != null) {
        BiometricPrompt(activity, executor, object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                // Any error except the user pressing the Close (negative) button falls back to the
                // PIN dialog for the current reader. The prompt is then cancelled in every case.
                if (errorCode != BiometricPrompt.ERROR_NEGATIVE_BUTTON) display.showPinDialog(readerModel)
                cancelBiometricPrompt()
            }
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                // This unlocks whatever readerModel holds when authentication finishes. That can
                // differ from the reader shown when the prompt opened if a nearer reader was
                // accepted in between.
                DallanexUtils.unlockReader(readerModel)
                handler.post { showLoadingIndicator(shortDelay) }
            }
        })
    }
    else null

    /**
     * Built once at construction. When context is null, each optional getString result is turned
     * into the text "null" by toString, so the builder always receives non-null strings.
     */
    private val promptInfo: BiometricPrompt.PromptInfo = BiometricPrompt.PromptInfo.Builder()
        .setTitle(context?.getString(R.string.dallanex_biometric_title).toString())
        .setSubtitle(context?.getString(R.string.dallanex_biometric_subtitle).toString())
        .setDescription(context?.getString(R.string.dallanex_biometric_description).toString())
        .setNegativeButtonText(context?.getString(R.string.common_close).toString())
        .build()


    interface DallanexPresenceView : BasePresenter.BaseView {
        fun setBackgroundColor(colorBackground: Int)
        fun showDallanexReaderStatusMessage(statusString: String, statusColor: Int, textColor: Int)
        fun cancelBiometricDialog(biometricPrompt: BiometricPrompt?)
        fun showBiometricDialog(biometricPrompt: BiometricPrompt?, promptInfo: BiometricPrompt.PromptInfo)
        fun showPinDialog(readerModel: KSBLEReaderModel?)
        fun showDallanexImage(@DrawableRes drawableId: Int)
        fun showReaderID(readerID: String)
        fun showReaderAccessString(readerAccessString: String)
        fun showReaderTitle(readerTitle: String)
        fun setUnlockButtonText(stringResource: String)
        fun hideKeyboard()
        fun enableUnlockButton()
        fun disableUnlockButton()
        fun showNoReaderInRange()
        fun enableRefreshReaderButton(enable: Boolean)
        fun displayBluetoothError(error: Boolean)
        fun launchBluetoothSettings()
        fun showReaderInRange(readerModel: KSBLEReaderModel?)
        fun presentLocationServicesError()
        fun hideLocationServicesError()
        fun invalidUser()
    }

    private fun hideKeyboardAndShowLoading() {
        display.hideKeyboard()
        showLoadingIndicator(shortDelay)
    }

    /**
     * Loading is always hidden first. Code 6 shows a toast, codes 0 and 7 show the no-reader
     * state, and code 8 shows an error. Any other code, or a null model, changes nothing else.
     */
    private fun handleReaderError(readerErrorModel: KSBLEReaderErrorModel?) {
        display.hideLoading()
        if (readerErrorModel == null) return
        when (readerErrorModel.errorCode) {
            6 -> UiUtils.showToast(context, readerErrorModel.errorMessage)
            0, 7 -> display.showNoReaderInRange()
            8 -> display.showError(readerErrorModel.errorMessage)
        }
    }

    /**
     * The timestamp and reader are stored even when the reader is null. A null reader clears the
     * remembered one, so the next reader of any signal strength is accepted. The rest of the UI is
     * left as it was.
     */
    private fun updateReaderUi(readerTimeStamp: Long, readerModel: KSBLEReaderModel?) {
        display.hideLoading()

        lastReaderTime = readerTimeStamp
        this.readerModel = readerModel

        if (readerModel == null) return

        // Update reader title
        val readerTitle = readerModel.description.toLowerCase().split(' ').joinToString(" ") { it.capitalize() }
        display.showReaderTitle(readerTitle)

        display.showReaderInRange(readerModel)

        context?.resources?.apply {

            display.showReaderID(getString(R.string.dallanex_reader_id) + " " + readerModel.readerId)

            var readerTypeString = readerModel.readerTypeString
            readerTypeString = readerTypeString.toLowerCase().split(' ').joinToString(" ") { it.capitalize() }

            // Unlock button
            when (readerModel.readerModeOfOperation) {
                5 -> display.setUnlockButtonText(getString(R.string.dallanex_unlock_biometric))
                4 -> display.setUnlockButtonText(getString(R.string.dallanex_unlock_pin))
                3 -> display.setUnlockButtonText(getString(R.string.dallanex_unlock))
            }

            // Zone 1 is the only value treated as out of range; every other zone takes the
            // in-range branch.
            if (readerModel.readerZone == 1) { // Out of range

                display.showReaderAccessString(getString(R.string.dallanex_not_in_range) + " - " + readerTypeString)
                display.disableUnlockButton()
                display.setBackgroundColor(R.color.dallanex_background_color)

                // Only mode 0 (hands-free) gets a status message here; other modes show just an
                // image, with the button disabled.
                if (readerModel.readerModeOfOperation == 0) {
                    display.showDallanexImage(R.drawable.dallanex_out_of_range_hands_free)
                    display.showDallanexReaderStatusMessage(getString(R.string.dallanex_status_move_closer),
                        R.color.dallanex_status_out_of_range_color, R.color.dallanex_status_move_closer_text_color)
                } else {
                    display.showDallanexImage(R.drawable.dallanex_out_of_range_intent_type)
                    display.disableUnlockButton()
                }
            } else { // In range

                display.showReaderAccessString(getString(R.string.dallanex_in_range) + " - " + readerTypeString)

                // An opened door shows the success state for every mode and does not change
                // whether the unlock button is enabled.
                if (readerModel.isDoorOpened) {
                    display.setBackgroundColor(R.color.dallanex_door_success)
                    display.showDallanexReaderStatusMessage(getString(R.string.dallanex_status_success),
                        R.color.dallanex_status_success_color, R.color.dallanex_status_success_text_color)
                    display.showReaderAccessString(getString(R.string.dallanex_unlocked) + " - " + readerTypeString)
                    if (readerModel.readerModeOfOperation == 0) {
                        display.showDallanexImage(R.drawable.dallanex_success_hands_free)
                    } else {
                        display.showDallanexImage(R.drawable.dallanex_success_intent_type)
                    }
                } else {
                    display.setBackgroundColor(R.color.dallanex_background_color)
                    // In mode 0 the reader unlocks by itself, so the button is not enabled; any
                    // other mode enables it.
                    if (readerModel.readerModeOfOperation == 0) {
                        display.showDallanexImage(R.drawable.dallanex_in_range_hands_free)
                        display.showDallanexReaderStatusMessage(getString(R.string.dallanex_status_unlocks_automatically),
                            R.color.dallanex_status_hands_free_color, R.color.dallanex_status_unlocks_automatically_text_color)
                    } else {
                        display.showDallanexImage(R.drawable.dallanex_in_range_intent_type)
                        display.enableUnlockButton()
                    }
                }
            }
        }
    }

    fun onKeyboardDismissed() {
        handler.post { hideKeyboardAndShowLoading() }
    }

    /**
     * Each call starts its own timer that hides loading on the main dispatcher after the delay.
     * Nothing cancels an earlier timer, so it can hide a loading indicator shown by a later call.
     */
    private fun showLoadingIndicator(delay: Long) {
        display.showLoading()
        GlobalScope.launch {
            delay(delay)
            GlobalScope.launch(Dispatchers.Main) { display.hideLoading() }
        }
    }

    fun onReaderError(readerErrorModel: KSBLEReaderErrorModel?) {
        // Posting makes the UI work run on the main looper no matter which thread delivers the
        // error.
        handler.post { handleReaderError(readerErrorModel) }
    }

    fun onReaderFound(readerModel: KSBLEReaderModel?) {

        val readerTimeStamp = System.currentTimeMillis()

        // Ignore most updates UNLESS an unlock event occurred
        if ((readerModel != null) && (readerTimeStamp <= (lastReaderTime + SCAN_THRESHOLD)) && !readerModel.isDoorOpened) return

        // Only allow the nearest reader to populate the UI
        if (readerModel != null && this.readerModel != null) {
            val isSameReader = readerModel.readerId == this.readerModel?.readerId
            if (!isSameReader && readerModel.readerRSSI < this.readerModel!!.readerRSSI) return
        }

        // lastReaderTime changes only when this posted update runs, so the throttle is measured
        // from accepted updates.
        handler.post { updateReaderUi(readerTimeStamp, readerModel) }
    }

    fun checkBluetoothState() {

        // Bluetooth
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        // With no adapter, no Bluetooth error or loading is shown, but the status fetch below
        // still runs.
        if (bluetoothAdapter != null) {
            if (!bluetoothAdapter.isEnabled) {
                display.displayBluetoothError(true)
            } else {
                display.displayBluetoothError(false)
                display.showLoading()
            }
        }

        // hideLoading runs in the status callback whether or not the user is invalid. For an
        // invalid user, invalidUser is shown after credentials are cleared, whether the clear
        // succeeds or fails.
        DallanexUtils.fetchStatus { status ->
            if (DallanexUtils.isInvalidUserStatus(status)) {
                dallanexRepository.clearCredentials(object : ApiCallback<Any> {
                    override fun onSuccess(data: Any) { display.invalidUser() }
                    override fun onError(error: ErrorResponse) { display.invalidUser() }
                })
            }
            display.hideLoading()
        }
    }

    fun onLocationServicesChanged(isLocationServicesEnabled: Boolean) {
        // Enabling hides loading and the error. Disabling only shows the error and leaves loading
        // as it was.
        if (isLocationServicesEnabled) {
            display.hideLoading()
            display.hideLocationServicesError()
        } else {
            display.presentLocationServicesError()
        }
    }

    /**
     * Loading is shown for 2 s, and the refresh button is re-enabled after 10 s.
     */
    fun refreshDallanexReader() {
        showLoadingIndicator(refreshDelay)
        display.enableRefreshReaderButton(false)
        DallanexUtils.refreshReaders()
        GlobalScope.launch {
            delay(refreshInterval)
            GlobalScope.launch(Dispatchers.Main) { display.enableRefreshReaderButton(true) }
        }
    }

    fun openBluetoothSettings() {
        display.launchBluetoothSettings()
    }

    fun onBluetoothStateChanged(state: State) {
        // Any other State value leaves the UI unchanged.
        when (state) {
            State.STATE_ON -> {
                display.hideLoading()
                display.displayBluetoothError(false)
            }
            State.STATE_OFF -> display.displayBluetoothError(true)
        }
    }

    fun onUnlockClicked() {
        // A reader must be known and not in zone 1. Mode 5 opens the biometric prompt and mode 4
        // the PIN dialog. Every other mode, including 0 and 3, unlocks directly behind a 900 ms
        // loading indicator.
        if (readerModel == null || readerModel!!.readerZone == 1) return
        when (readerModel!!.readerModeOfOperation) {
            5 -> {
                display.showBiometricDialog(biometricPrompt, promptInfo)
            }
            4 -> {
                display.showPinDialog(readerModel)
            }
            else -> {
                showLoadingIndicator(shortDelay)
                DallanexUtils.unlockReader(readerModel)
            }
        }
    }

    /**
     * Also called from the biometric error callback after every authentication error.
     */
    fun cancelBiometricPrompt() {
        display.cancelBiometricDialog(biometricPrompt)
    }

    companion object {

        /**
         * Window in milliseconds used by the onReaderFound throttle, the backdated start of
         * lastReaderTime and refreshDelay.
         */
        const val SCAN_THRESHOLD: Long = 2000
    }

}
