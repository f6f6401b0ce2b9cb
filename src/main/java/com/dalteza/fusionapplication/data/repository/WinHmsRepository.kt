/*
 * Fetches the WinHms ledger for one email address. The callback comes first and the email second,
 * the reverse of the other repositories, so named arguments help when calling it.
 */
package com.dalteza.fusionapplication.data.repository

import com.dalteza.fusionapplication.data.ApiCallback
import com.dalteza.fusionapplication.data.ApiClient
import com.dalteza.fusionapplication.data.deliverTo
import com.dalteza.fusionapplication.data.model.response.winHms.WinHmsLedgerResponse

class WinHmsRepository {
    fun getWinHmsLedger(callback: ApiCallback<WinHmsLedgerResponse>, email: String) =
        ApiClient.hostApi.getWinHmsLedger(email).deliverTo(callback)
}
