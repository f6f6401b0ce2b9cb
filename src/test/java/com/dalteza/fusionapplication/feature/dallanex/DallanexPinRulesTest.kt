/*
 * Checks the PIN rule in DallanexPinPresenter with no UI. A reflection proxy implements the view
 * interface and records each call's name and first argument. The helper then reads the latest
 * enableRegisterButton value after both PINs are entered. Only two identical four-digit numeric
 * PINs enable registering, and a mismatch also raises the mismatch error.
 */
package com.dalteza.fusionapplication.feature.dallanex

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.gson.Gson
import dallanex.pin.DallanexPinPresenter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import java.lang.reflect.Proxy

@RunWith(AndroidJUnit4::class)
class DallanexPinRulesTest {
    /**
     * Shared across every helper call in a test, so entries from earlier presenters stay in the
     * list. Lookups must therefore take the last matching entry.
     */
    private val calls = mutableListOf<Pair<String, Any?>>()
    private val view = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(DallanexPinPresenter.DallanexPinView::class.java)) { _, method, args ->
        calls += method.name to args?.firstOrNull()
        null
    } as DallanexPinPresenter.DallanexPinView

    /**
     * Builds a fresh presenter for each case, with a user model parsed from empty JSON.
     */
    private fun registerEnabledFor(first: String, second: String): Any? {
        val presenter = DallanexPinPresenter(view, Gson().fromJson("{}", DallanexUserModel::class.java), ApplicationProvider.getApplicationContext())
        presenter.onFirstPinEntered(first)
        presenter.onSecondPinEntered(second)
        return calls.last { it.first == "enableRegisterButton" }.second
    }

    @Test
    fun onlyTwoEqualFourDigitPinsEnableRegister() {
        assertEquals(true, registerEnabledFor("1234", "1234"))
        assertEquals(false, registerEnabledFor("1234", "1235"))
        // Reads the error flag left by the 1234/1235 case just above, because calls keeps every
        // entry.
        assertEquals(true, calls.last { it.first == "displayPinMismatchError" }.second)
        assertEquals(false, registerEnabledFor("12a4", "12a4"))
        assertEquals(false, registerEnabledFor("12345", "12345"))
    }
}
