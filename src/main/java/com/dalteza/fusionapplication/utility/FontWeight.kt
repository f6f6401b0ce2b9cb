/*
 * Numeric font weights that FontUtils.getTypeface passes to Typeface.create.
 */
package com.dalteza.fusionapplication.utility

enum class FontWeight(val weight: Int) {
    REGULAR(400),
    SEMI_BOLD(600)
}
