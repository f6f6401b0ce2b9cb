/*
 * Holds constants shared across the app: the permission groups used for location requests, and
 * small enums that pair names with string keys.
 */
package com.dalteza.fusionapplication.common.consts

import android.Manifest

object AppConsts {
    /**
     * Fine and coarse are requested together, as Android expects an app asking for fine location
     * to ask for coarse as well.
     */
    val FOREGROUND_LOCATION_PERMISSIONS = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )

    /**
     * Kept apart because Android requires background location to be requested on its own.
     */
    val BACKGROUND_LOCATION_PERMISSIONS = arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION)

    enum class BUNDLE_ARGUMENT_KEYS(val key: String) {
        CATEGORY_KEY("category")
    }

    enum class AUTH_PROVIDER_TYPES(val key: String) {
        RITUAL("ritual")
    }

    enum class CLIENT {
        THE_CAMELLIAS
    }
}
