/*
 * Resolves a Typeface from a font family name and a FontWeight, using exact numeric weights where
 * the platform allows them.
 */
package com.dalteza.fusionapplication.utility

import android.content.Context
import android.graphics.Typeface
import android.os.Build

object FontUtils {

    /** The [fontFamily] face at [weight]; on Android before 9 semi-bold falls back to bold. */
    fun getTypeface(context: Context, fontFamily: String?, weight: FontWeight): Typeface {
        val family = Typeface.create(fontFamily, Typeface.NORMAL)
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The three-argument create takes a numeric weight, so SEMI_BOLD yields a non-italic
            // face of weight 600.
            Typeface.create(family, weight.weight, false)
        } else {
            Typeface.create(family, if (weight == FontWeight.REGULAR) Typeface.NORMAL else Typeface.BOLD)
        }
    }
}
