/*
 * Carries the icon, texts and message color that ConfirmationFragment binds into its screen in one
 * pass.
 */
package com.dalteza.fusionapplication.common

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

data class ConfirmationScreenModel(
    @DrawableRes val iconId: Int,
    val heading: String,
    val message1: String,
    val message2: String,
    @ColorRes val messageColor: Int,
    val buttonText: String,
    val secondayButtonText: String,
    val cancelText: String
)
