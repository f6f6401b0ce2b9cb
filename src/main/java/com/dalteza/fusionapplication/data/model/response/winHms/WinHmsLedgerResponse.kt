/*
 * A ledger for one email address: its balance and a list of dated, described entries with amounts.
 */
package com.dalteza.fusionapplication.data.model.response.winHms

class WinHmsLedgerResponse(val email: String, val balance: Float, val entries: List<Entry>) {
    class Entry(val date: String, val description: String, val amount: Float)
}
