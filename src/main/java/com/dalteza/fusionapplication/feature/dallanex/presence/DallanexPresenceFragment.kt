/*
 * Shows the presence-mode reader screen: a status area for one reader with an unlock button, plus
 * warning banners for Bluetooth, location permission and location services. The fragment is the
 * presenter's view and also the SDK's BLE callback. It forwards SDK reader updates and errors to
 * the presenter, which then calls back into the show, enable and disable methods here. Three flags
 * record which warnings are active, and each method that changes one recomputes the loading and
 * scroll view visibility through isReaderVisible. Scanning starts in onResume after the permission
 * and Bluetooth checks and stops in onPause, and the settings icon stays disabled until SDK
 * initialization calls back.
 */
package com.dalteza.fusionapplication.feature.dallanex.presence

import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import extensions.BluetoothSettingsLauncher
import extensions.ViewUtils
import com.dalteza.hosty.R
import databinding.FragmentKastlePresenceBinding
import feature.dallanex.presence.DallanexPresencePresenter
import com.dalteza.fusionapplication.common.MainActivity
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.common.consts.AppConsts
import com.dalteza.fusionapplication.data.repository.DallanexRepository
import com.dalteza.fusionapplication.feature.dallanex.DallanexUtils
import com.dalteza.fusionapplication.feature.dallanex.settings.DallanexSettingsFragment
import com.dalteza.fusionapplication.feature.mobileaccess.requestaccess.MobileAccessRequestAccessFragment
import com.dalteza.fusionapplication.utility.BluetoothObserver
import com.dalteza.fusionapplication.utility.LocationServicesObserver
import com.dalteza.fusionapplication.utility.PermissionUtils
import com.dallanex.kastlesdk.ble.KSBLECallback
import com.dallanex.kastlesdk.ble.model.KSBLEReaderErrorModel
import com.dallanex.kastlesdk.ble.model.KSBLEReaderModel
import com.dallanex.kastlesdk.storage.preference.KSAdvanceSettingModel

class DallanexPresenceFragment :
    CbreFragment(),
    DallanexPresencePresenter.DallanexPresenceView,
    KSBLECallback,
    DallanexPINUnlockDialogFragment.DialogListener,
    DallanexSettingsFragment.CallbackListener {

    /**
     * Assigned in onCreate, so nothing may use it before onCreate has run.
     */
    private lateinit var presenter: DallanexPresencePresenter
    /**
     * Null until onCreateView. Every later access uses a safe call or an early return, so a
     * display call that arrives without a view changes no views.
     */
    private var binding : FragmentKastlePresenceBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentKastlePresenceBinding.inflate(inflater, container, false)
        return binding?.root
    }

    /**
     * Set only by displayBluetoothError; it is one of the three flags read by isReaderVisible.
     */
    private var shouldDisplayBluetoothError = false

    /**
     * Recomputed by checkLocationPermission each time onResume runs.
     */
    private var shouldShowLocationPermissionWarning = false
    /**
     * Set by presentLocationServicesError and cleared by hideLocationServicesError.
     */
    private var shouldShowLocationServicesWarning = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment passes itself as display, so the presenter drives the view methods below.
        presenter = DallanexPresencePresenter(
            display = this,
            context = context,
            activity = activity,
            dallanexRepository =  DallanexRepository()
        )
        // Both observers are added to the fragment lifecycle and report changes straight to
        // presenter methods, which answer through the display methods below.
        lifecycle.addObserver(LocationServicesObserver(requireContext(), presenter::onLocationServicesChanged))
        lifecycle.addObserver(BluetoothObserver(requireContext(), presenter::onBluetoothStateChanged))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        retainInstance = true
        // Sets the Bluetooth banner state as soon as the view exists; onResume checks again each
        // time the screen returns.
        presenter.checkBluetoothState()
        view.setBackgroundColor(Color.WHITE)

        // Building prompt for the refresh button.
        val spannable = SpannableString(getStringFromResourceWrapper(R.string.dallanex_refresh))
        // Bolds the characters of dallanex_refresh that come after the length of
        // dallanex_refresh_description. For example, with lengths 20 and 27, characters 20 to 26 are
        // bold.
        spannable.setSpan(
            StyleSpan(Typeface.BOLD),
            getStringFromResourceWrapper(R.string.dallanex_refresh_description).length,
            getStringFromResourceWrapper(R.string.dallanex_refresh).length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Everything below needs the view binding, so setup stops here when it is null.
        val binding = binding ?: return
        with(binding) {
            tvRefresh.text = spannable
            this.toolbar.title = getStringFromResourceWrapper(R.string.dallanex_registered_access)
            this.toolbar.setMenuIcon(R.drawable.ic_settings_cog)
            // The settings icon starts disabled and greyed out; only the SDK initialization
            // callback below enables it.
            this.toolbar.setMenuIconEnabled(false)
            this.toolbar.setMenuIconColor(ContextCompat.getColor(requireContext(), R.color.button_disabled))

            // Disables the icon again while the settings dialog is open. The dialog reports back
            // to this fragment through callbackListener, and onDismissDialog re-enables the icon
            // after SDK initialization.
            this.toolbar.setOnMenuClickListener {
                this.toolbar.setMenuIconEnabled(false)
                this.toolbar.setMenuIconColor(ContextCompat.getColor(requireContext(), R.color.button_disabled))
                val ksSettingsFragment = DallanexSettingsFragment.newInstance()
                ksSettingsFragment.callbackListener = this@DallanexPresenceFragment
                ksSettingsFragment.show(requireActivity().supportFragmentManager, ksSettingsFragment.tag)
            }
            // The callback checks activity first because it can fire after the fragment has
            // detached, when requireContext would throw.
            DallanexUtils.initialize {
                if (activity != null) {
                    cbreToolbar.setMenuIconEnabled(true)
                    cbreToolbar.setMenuIconColor(ContextCompat.getColor(requireContext(), R.color.white))
                    // Switches the SDK to presence mode when another mode is stored.
                    val userPreference = DallanexUtils.getUserPreference()
                    // When no preference is stored, the mode is left untouched. Otherwise any
                    // stored mode other than presence mode is overwritten with it.
                    if (userPreference != null && userPreference.modeOfOperation != DallanexSettingsFragment.PRESENCE_MODE) {
                        // Builds a new settings model rather than changing userPreference; only
                        // its modeOfOperation is set here.
                        DallanexUtils.updateAdvanceSettings(KSAdvanceSettingModel().apply { this.modeOfOperation = DallanexSettingsFragment.PRESENCE_MODE })
                    }
                }
            }
            binding.btnDallanexUnlockClickable.setOnClickListener {
                // Unlock handling is delegated to the presenter, which can answer through
                // showPinDialog, showBiometricDialog or the button methods.
                synchronized(this) { presenter.onUnlockClicked() }
            }

            tvRefresh.setOnClickListener {
                // The presenter can turn this link off or on through enableRefreshReaderButton.
                presenter.refreshDallanexReader()
            }
        }
    }

    /**
     * Decides whether the location permission banner shows and which text it carries. Example:
     * foreground permission granted, presence mode, API 29 or higher, background permission
     * missing, so the banner shows with the background text. On API 28 the background check is
     * skipped, so only the foreground permission counts.
     */
    private fun checkLocationPermission() {

        val context = requireContext()
        val existingSettings = DallanexUtils.getUserPreference()
        // A null preference counts as not presence mode, and then only the foreground permission
        // is checked.
        val isPresenceMode = existingSettings?.modeOfOperation == DallanexSettingsFragment.PRESENCE_MODE
        val foregroundCheck = !PermissionUtils.arePermissionsGranted(context, AppConsts.FOREGROUND_LOCATION_PERMISSIONS)
        // Background location is a separate permission from Android 10 (API 29) on. It is required
        // only on those versions and only in presence mode.
        val shouldCheckBG = isPresenceMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
        shouldShowLocationPermissionWarning = foregroundCheck ||
            (shouldCheckBG && !PermissionUtils.arePermissionsGranted(context, AppConsts.BACKGROUND_LOCATION_PERMISSIONS))
        binding?.tvLocationPermissionWarning?.setLabel(
            when {

                // A missing foreground permission decides the text first. The second branch is
                // reached only when the background permission alone is missing.
                foregroundCheck -> context.getText(R.string.mobile_access_location_warning)
                shouldShowLocationPermissionWarning -> context.getText(R.string.mobile_access_location_bg_warning)
                else -> getStringFromResourceWrapper(R.string.mobile_access_location_warning)
            }
        )
        binding?.tvLocationPermissionWarning?.setOnPositiveClick {
            // The positive action requests the permissions. The banner itself is recomputed only
            // when this method runs again from onResume.
            PermissionUtils.requestLocationPermissions(requireActivity(), sharedPrefWrapper)
        }
        binding?.tvLocationPermissionWarning?.visibility = if (shouldShowLocationPermissionWarning) View.VISIBLE else View.GONE
        // The loading area and the reader content are both hidden while any of the three warnings
        // is active.
        binding?.rlLoading?.visibility = if (isReaderVisible()) View.VISIBLE else View.GONE
        binding?.scrollView?.visibility = if (isReaderVisible()) View.VISIBLE else View.GONE
    }

    /**
     * True only when all three warning flags are clear. Banner updates and reader updates use it
     * to show or hide the loading and scroll views.
     */
    private fun isReaderVisible(): Boolean {
        return !shouldDisplayBluetoothError && !shouldShowLocationPermissionWarning && !shouldShowLocationServicesWarning
    }
    override fun presentLocationServicesError() {
        // The flag is set before visibility is recomputed, so the reader area hides in this same
        // call.
        shouldShowLocationServicesWarning = true
        // The banner button opens the system location source settings when a context is available.
        binding?.tvLocationServicesWarning?.setOnPositiveClick {
            context?.let { context ->
                BluetoothSettingsLauncher.openSettings(
                    context, android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS
                )
            }
        }
        binding?.tvLocationServicesWarning?.visibility = View.VISIBLE
        binding?.rlLoading?.visibility = if (isReaderVisible()) View.VISIBLE else View.GONE
        binding?.scrollView?.visibility = if (isReaderVisible()) View.VISIBLE else View.GONE
    }

    override fun hideLocationServicesError() {
        // Clearing the flag lets the reader area reappear only if the other two warnings are also
        // clear.
        shouldShowLocationServicesWarning = false
        binding?.tvLocationServicesWarning?.visibility = View.GONE
        binding?.rlLoading?.visibility = if (isReaderVisible()) View.VISIBLE else View.GONE
        binding?.scrollView?.visibility = if (isReaderVisible()) View.VISIBLE else View.GONE
    }

    override fun displayBluetoothError(shouldDisplayBluetoothError: Boolean) {

        // The same value both shows or hides the banner and, through isReaderVisible, hides or
        // shows the reader area.
        this.shouldDisplayBluetoothError = shouldDisplayBluetoothError
        binding?.tvBluetoothError?.setOnPositiveClick {
            presenter.openBluetoothSettings()
        }
        binding?.tvBluetoothError?.visibility =
            if (shouldDisplayBluetoothError) View.VISIBLE else View.GONE

        binding?.rlLoading?.visibility = if (isReaderVisible()) View.VISIBLE else View.GONE
        binding?.scrollView?.visibility = if (isReaderVisible()) View.VISIBLE else View.GONE
    }

    /**
     * Takes a color resource id, not a color value; nothing happens without a context.
     */
    override fun setBackgroundColor(colorRes: Int) {
        context?.let { context ->
            val color = ContextCompat.getColor(context, colorRes)
            binding?.fragment?.setBackgroundColor(color)
        }
    }

    override fun showDallanexImage(imageRes: Int) {
        binding?.dallanexImage?.setImageResource(
            imageRes
        )
    }

    /**
     * Swaps the clickable unlock button for the unclickable one, which serves as a colored status
     * label. INVISIBLE keeps the layout space. Without a context the color lookups are skipped,
     * but the text and visibility still change.
     */
    override fun showDallanexReaderStatusMessage(status: String, backgroundColorRes: Int, textColorRes: Int) {
        binding?.btnDallanexUnlockClickable?.visibility = View.INVISIBLE
        with(context) {
            this?.let { ContextCompat.getColor(it, backgroundColorRes) }
        }?.let { binding?.btnDallanexUnlockUnclickable?.setBackgroundColor(it) }

        with(context) {
            this?.let { ContextCompat.getColor(it, textColorRes) }
        }?.let { binding?.btnDallanexUnlockUnclickable?.setTextColor(it) }

        binding?.btnDallanexUnlockUnclickable?.visibility = View.VISIBLE
        binding?.btnDallanexUnlockUnclickable?.text = status
    }

    override fun setUnlockButtonText(text: String) {
        binding?.btnDallanexUnlockClickable?.text = text
    }

    override fun enableRefreshReaderButton(enabled: Boolean) {
        binding?.tvRefresh?.isEnabled = enabled
    }

    /**
     * Ends loading even though no reader was found; the scroll view still follows the warning
     * flags.
     */
    override fun showNoReaderInRange() {
        hideLoading()
        binding?.rlLoading?.visibility = View.GONE
        binding?.scrollView?.visibility = if (isReaderVisible()) View.VISIBLE else View.GONE
    }

    /**
     * Brings back the clickable button, but disabled. enableUnlockButton does the same with
     * isEnabled set to true.
     */
    override fun disableUnlockButton() {
        binding?.btnDallanexUnlockUnclickable?.visibility = View.INVISIBLE
        binding?.btnDallanexUnlockClickable?.visibility = View.VISIBLE
        binding?.btnDallanexUnlockClickable?.isEnabled = false
    }

    override fun showPinDialog(reader: KSBLEReaderModel?) {
        // This fragment is set as the dialog's listener. The dialog is shown on
        // parentFragmentManager, with a tag taken from a string resource.
        val dialog = DallanexPINUnlockDialogFragment(reader)
        dialog.setDialogListener(this)
        dialog.show(
            parentFragmentManager,
            getStringFromResourceWrapper(R.string.dallanex_pin_dialog)
        )
    }

    override fun showBiometricDialog(biometricPrompt: BiometricPrompt?, promptInfo: BiometricPrompt.PromptInfo) {
        // A null prompt means no authentication starts.
        biometricPrompt?.authenticate(promptInfo)
    }

    override fun showReaderID(readerId: String) {
        binding?.dallanexSerialnumber?.text = readerId
    }

    override fun showReaderTitle(title: String) {
        binding?.dallanexName?.text = title
    }

    override fun showReaderAccessString(accessString: String) {
        binding?.ReaderAccessField?.text = accessString
    }

    override fun enableUnlockButton() {
        binding?.btnDallanexUnlockUnclickable?.visibility = View.INVISIBLE
        binding?.btnDallanexUnlockClickable?.visibility = View.VISIBLE
        binding?.btnDallanexUnlockClickable?.isEnabled = true
    }

    override fun showReaderInRange(reader: KSBLEReaderModel?) {
        // Hide loading for when the reader shows up in range.

        if (reader != null) {
            // A null reader leaves the loading state as it is.
            hideLoading()
            binding?.rlLoading?.visibility = View.GONE
            binding?.scrollView?.visibility = if (isReaderVisible()) View.VISIBLE else View.GONE

        }
    }

    override fun hideKeyboard() {
        activity?.currentFocus?.let { ViewUtils.hideKeyboard(it) }
    }

    // Invalid user, try registering now.
    override fun invalidUser() {
        // Checked first because requireContext and requireActivity throw when detached. The stored
        // session is cleared before the access request screen opens.
        if (!isAdded) return
        DallanexUtils.clearSession(requireContext())
        MobileAccessRequestAccessFragment
            .newInstance("requestDallanexAccess")
            .display(requireActivity(), false)
    }

    override fun onDismissDialog() {
        // A dismissal can arrive after the fragment has detached. Re-enabling the icon needs a
        // context, so nothing is done then.
        if (activity == null) {
            return
        }
        // The settings icon is re-enabled only after the SDK initialization callback fires,
        // matching the setup in onViewCreated. The callback can also arrive after the fragment
        // has detached, and then does nothing.
        DallanexUtils.initialize {
            val context = context ?: return@initialize
            cbreToolbar.setMenuIconEnabled(true)
            cbreToolbar.setMenuIconColor(
                ContextCompat.getColor(
                    context, R.color.white)
            )
        }
    }

// Dallanex callbacks.

    // Reader status updates from the SDK.
    override fun onReaderProcessUpdate(reader: KSBLEReaderModel?) {
        // Forwards straight to the presenter, which turns the reader state into the display calls
        // above.
        presenter.onReaderFound(reader)
    }

    // Reader errors from the SDK.
    override fun notifyState(reader: KSBLEReaderErrorModel?) {
        // Errors take the same path, through the presenter's error handler.
        presenter.onReaderError(reader)
    }

    override fun onPause() {
        super.onPause()
        // Scanning runs only between onResume and onPause.
        DallanexUtils.stopScan()
    }
    override fun onReaderUnlocked(reader: KSBLEReaderModel?) {
        super.onReaderUnlocked(reader)
    }

    override fun onResume() {
        super.onResume()
        // Stops the soft keyboard from resizing or panning this screen, for example while the PIN
        // dialog takes input.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        // The permission flag is computed before the Bluetooth check and the scan start, so the
        // reader area visibility reflects the current permissions when scanning begins.
        checkLocationPermission()
        presenter.checkBluetoothState()
        // This fragment is passed as the KSBLECallback, so SDK updates reach onReaderProcessUpdate
        // and notifyState.
        DallanexUtils.startScan(this)
        (activity as? MainActivity)?.setBottomNavigationVisibility(View.VISIBLE)
    }

    // Hides the keyboard after a successful PIN unlock.
    override fun onPinUnlockSuccess() {
        activity?.window?.currentFocus?.let {
            ViewUtils.hideKeyboard(it, InputMethodManager.HIDE_NOT_ALWAYS)
        }
        // Lets the presenter go on once the keyboard has been hidden.
        presenter.onKeyboardDismissed()
    }

    override fun cancelBiometricDialog(dialog: BiometricPrompt?) {
        // A null dialog means there is nothing to cancel.
        dialog?.cancelAuthentication()
    }

    override fun launchBluetoothSettings() {
        // Opens the system Bluetooth settings only while the fragment has a context.
        context?.let { BluetoothSettingsLauncher.openSettings(it, android.provider.Settings.ACTION_BLUETOOTH_SETTINGS) }
    }

    companion object {
        /**
         * Takes no arguments; the presenter and observers are created in onCreate.
         */
        fun newInstance(): DallanexPresenceFragment = DallanexPresenceFragment()
    }

}
