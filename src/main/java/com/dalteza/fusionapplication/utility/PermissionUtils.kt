/*
 * Checks runtime permissions and asks for location access in two rounds: the foreground
 * permissions first, and the background ones only after those are granted.
 */
package com.dalteza.fusionapplication.utility

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.dalteza.fusionapplication.common.base.SharedPrefWrapper
import com.dalteza.fusionapplication.common.consts.AppConsts

object PermissionUtils {

    /**
     * The location request's results come back under this code, so the receiving permission
     * callback must match it.
     */
    const val LOCATION_REQUEST_CODE = 4101

    /**
     * An empty array counts as granted.
     */
    fun arePermissionsGranted(context: Context, permissions: Array<String>): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    /** Asks for the foreground location permissions the reader scan needs; once they are granted, for background location. */
    fun requestLocationPermissions(activity: FragmentActivity, prefs: SharedPrefWrapper) {
        // Each call asks for one set only, so the background request needs a second call after the
        // foreground grant is reported.
        val foregroundGranted = arePermissionsGranted(activity, AppConsts.FOREGROUND_LOCATION_PERMISSIONS)
        ActivityCompat.requestPermissions(activity,
            if (foregroundGranted) AppConsts.BACKGROUND_LOCATION_PERMISSIONS else AppConsts.FOREGROUND_LOCATION_PERMISSIONS, LOCATION_REQUEST_CODE)
    }
}
