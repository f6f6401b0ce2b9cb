package com.dalteza.fusionapplication.utility

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.dalteza.fusionapplication.common.base.SharedPrefWrapper
import com.dalteza.fusionapplication.common.consts.AppConsts

object PermissionUtils {

    const val LOCATION_REQUEST_CODE = 4101

    fun arePermissionsGranted(context: Context, permissions: Array<String>): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    /** Asks for the foreground location permissions the reader scan needs. */
    fun requestLocationPermissions(activity: FragmentActivity, prefs: SharedPrefWrapper) {
        ActivityCompat.requestPermissions(activity, AppConsts.FOREGROUND_LOCATION_PERMISSIONS, LOCATION_REQUEST_CODE)
    }
}
