/*
 * Enables the continue button only when the watched text is exactly four characters long, and
 * disables it for any other length.
 */
package com.dalteza.fusionapplication.feature.proxy.authentication

import android.text.Editable
import databinding.ProxyAuthenticationBinding
import watchers.SimpleTextWatcher

internal class PinTextWatcher(private val binding: ProxyAuthenticationBinding) : SimpleTextWatcher() {
    override fun afterTextChanged(s: Editable?) {
        super.afterTextChanged(s)
        binding.btnContinue.isEnabled = s?.length == 4
    }
}
