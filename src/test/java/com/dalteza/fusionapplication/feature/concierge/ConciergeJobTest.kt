/*
 * Runs concierge journeys through the real app screens against the StubServer. These cover
 * browsing and filtering services, the my-requests web page and its scan callback, requesting
 * loans and paid services, paying later or now, and the error dialog for a loan that can't be
 * lent. Screens and dialogs are looked up through AccessTestSupport. List rows are read by binding
 * fresh view holders. Results are confirmed both on screen and by fetching the server's
 * my-requests page directly. The server is reset and Picasso's provider is registered before each
 * test.
 */
package com.dalteza.fusionapplication.feature.concierge

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dalteza.fusionapplication.common.CbreModalDialog
import com.dalteza.fusionapplication.feature.categoryfilter.FragmentFilterCategory
import com.dalteza.fusionapplication.feature.concierge.complete.RequestCompleteFragment
import com.dalteza.fusionapplication.feature.concierge.list.ConciergeListFragment
import com.dalteza.fusionapplication.feature.concierge.qrscan.QRScanFragment
import com.dalteza.fusionapplication.feature.concierge.request.ConciergeRequestFragment
import com.dalteza.fusionapplication.feature.mobileaccess.AccessTestSupport.click
import com.dalteza.fusionapplication.feature.mobileaccess.AccessTestSupport.dialog
import com.dalteza.fusionapplication.feature.mobileaccess.AccessTestSupport.idle
import com.dalteza.fusionapplication.feature.mobileaccess.AccessTestSupport.openEntry
import com.dalteza.fusionapplication.feature.mobileaccess.AccessTestSupport.screen
import com.dalteza.fusionapplication.feature.mobileaccess.AccessTestSupport.type
import com.dalteza.fusionapplication.feature.mobileaccess.AccessTestSupport.viewOf
import com.dalteza.fusionapplication.feature.mobileaccess.AccessTestSupport.waitUntil
import com.dalteza.fusionapplication.feature.payment.CommonPaymentConfirmationFragment
import com.dalteza.fusionapplication.feature.payment.CommonPaymentFragment
import com.dalteza.fusionapplication.feature.payment.managecards.ManageCardsFragment
import com.dalteza.hosty.R
import com.dalteza.stubserver.StubServer
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.URL

@RunWith(AndroidJUnit4::class)
class ConciergeJobTest {

    @Before
    fun setUp() {
        StubServer.ensureStarted()
        StubServer.reset()
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.dalteza.hosty.com.squareup.picasso")
    }

    /**
     * Reads every title the adapter holds, not just the rows laid out, by binding each position
     * into a new holder. With no adapter yet it returns an empty list, which the waitUntil checks
     * keep retrying.
     */
    private fun ConciergeListFragment.titles(): List<String> {
        val list = viewOf(R.id.rvConcierge) as RecyclerView
        val adapter = list.adapter ?: return emptyList()
        return (0 until adapter.itemCount).map { row(list, it).findViewById<TextView>(R.id.tvTitle).text.toString() }
    }

    /**
     * Creates a holder of view type 0 and binds the position to it. The view is detached from the
     * list, but clicks on it still reach the listeners that binding sets.
     */
    private fun row(list: RecyclerView, position: Int): View {
        val adapter = list.adapter!!
        val holder = adapter.createViewHolder(list, 0)
        adapter.bindViewHolder(holder, position)
        return holder.itemView
    }

    /**
     * Opens the filter through the first FrameLayout child of the toolbar, which must be visible.
     * It then clicks the dialog item equal to name, and first throws if no item matches.
     */
    private fun ConciergeListFragment.filterBy(name: String) {
        val toolbar = viewOf(R.id.cbre_toolbar_view) as ViewGroup
        val menuIcon = (0 until toolbar.childCount).map(toolbar::getChildAt).filterIsInstance<FrameLayout>().first()
        assertTrue(menuIcon.isShown)
        menuIcon.performClick()
        val dialog = dialog<FragmentFilterCategory>(requireActivity()).dialog as android.app.AlertDialog
        val items = dialog.listView
        items.performItemClick(null, (0 until items.count).first { items.getItemAtPosition(it) == name }, 0)
        idle()
    }

    /**
     * Clicks the send button on the row with this title, and returns the request screen that
     * opens.
     */
    private fun openService(list: ConciergeListFragment, title: String): ConciergeRequestFragment {
        val rows = list.viewOf(R.id.rvConcierge) as RecyclerView
        row(rows, list.titles().indexOf(title)).findViewById<View>(R.id.btnSendRequest).performClick()
        return screen(list.requireActivity())
    }

    /** Desk deep clean, requested with a comment, on its payment screen once the saved card shows. */
    private fun deskCleanPayment(): CommonPaymentFragment {
        val list = screen<ConciergeListFragment>(openEntry("Concierge"))
        // Waits for all five services before looking up rows by title.
        waitUntil { list.titles().size == 5 }
        val request = openService(list, "Desk deep clean")
        request.type(R.id.etRequestComments, "Second desk too")
        request.click(R.id.btnRequestContinue)
        val payment = screen<CommonPaymentFragment>(list.requireActivity())
        // The payment screen counts as ready once the saved card ending 4242 is shown.
        waitUntil { (payment.viewOf(R.id.cardLastDigits) as TextView).text == "...4242" }
        return payment
    }

    /**
     * Reads the server's my-requests page for the test user, to check the stored requests
     * independently of the app's own screens.
     */
    private fun myRequestsPage() = URL("http://127.0.0.1:8089/pages/my-requests").openConnection().run {
        setRequestProperty("X-User-Email", "jordan.lee@example.com")
        getInputStream().reader().readText()
    }

    @Test
    fun browseListsAllServicesAndTheCategoryFilterReloadsTheList() {
        val list = screen<ConciergeListFragment>(openEntry("Concierge"))
        waitUntil { list.titles().size == 5 }
        assertEquals("Concierge", list.cbreToolbar.title)

        // "Loans" narrows the list to two services, and "All" brings back all five.
        list.filterBy("Loans")
        waitUntil { list.titles() == listOf("Umbrella loan", "Laptop charger loan") }
        list.filterBy("All")
        waitUntil { list.titles().size == 5 }
        assertEquals(View.GONE, list.viewOf(R.id.empty_services).visibility)
    }

    @Test
    fun myRequestsShowsTheUsersPageAndAScannedCodeLendsTheService() {
        val activity = openEntry("Concierge")
        val list = screen<ConciergeListFragment>(activity)
        list.click(R.id.btnConcierge)
        val web = list.viewOf(R.id.webView) as WebView
        assertEquals(View.VISIBLE, web.visibility)
        assertEquals("http://127.0.0.1:8089/pages/my-requests", shadowOf(web).lastLoadedUrl)
        // The page is loaded with the user's email sent as a header.
        assertEquals("jordan.lee@example.com", shadowOf(web).lastAdditionalHttpHeaders["X-User-Email"])

        // Calls onCallback on the page's JavaScript bridge named "Android", as the web page would,
        // with code CS4. Reflection reaches the method on the registered object.
        val bridge = shadowOf(web).getJavascriptInterface("Android")
        bridge.javaClass.getMethod("onCallback", String::class.java).apply { isAccessible = true }.invoke(bridge, "CS4")
        idle()
        // The callback opens a QRScanFragment dialog in the list's child fragment manager.
        // Confirming it lends the service and leads to the completion screen.
        val scan = list.childFragmentManager.fragments.filterIsInstance<QRScanFragment>().single()
        (scan.dialog as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val complete = screen<RequestCompleteFragment>(activity)
        assertEquals("Umbrella loan", (complete.viewOf(R.id.banner_text) as TextView).text.toString())
        // The server now lists the umbrella as on loan.
        assertTrue(myRequestsPage().contains("Umbrella loan (on_loan)"))

        complete.click(R.id.btn_done)
        val back = screen<ConciergeListFragment>(activity)
        back.click(R.id.btnBrowse)
        waitUntil { back.titles().size == 5 }
    }

    @Test
    fun aRequestPaidLaterReachesThePaymentConfirmation() {
        val payment = deskCleanPayment()
        // Desk deep clean offers pay now and pay later, but not subscribe.
        assertEquals(View.VISIBLE, payment.viewOf(R.id.payNowButton).visibility)
        assertEquals(View.GONE, payment.viewOf(R.id.subscribeButton).visibility)
        payment.click(R.id.payLaterButton)
        screen<CommonPaymentConfirmationFragment>(payment.requireActivity())
        assertTrue(myRequestsPage().contains("Desk deep clean (received)"))
    }

    @Test
    fun leavingBeforeThePaymentIsAnsweredKeepsTheRequestScreen() {
        val payment = deskCleanPayment()
        val activity = payment.requireActivity()
        // Clicks pay later, then pops the payment screen at once, before the request is answered.
        payment.requireView().findViewById<View>(R.id.payLaterButton).performClick()
        activity.supportFragmentManager.popBackStackImmediate()
        // Once the server has stored the request, a short sleep and an idle let the late answer
        // run. The request screen must still be the current one.
        waitUntil { myRequestsPage().contains("Desk deep clean (received)") }
        Thread.sleep(300)
        idle()
        screen<ConciergeRequestFragment>(activity)
    }

    @Test
    fun aLoanShowsTheRequestCompleteScreenAndDoneReturnsToTheList() {
        val activity = openEntry("Concierge")
        val list = screen<ConciergeListFragment>(activity)
        waitUntil { list.titles().size == 5 }
        val request = openService(list, "Umbrella loan")
        request.type(R.id.etRequestNote, "Desk 4.12")
        request.click(R.id.btnRequestContinue)

        val payment = screen<CommonPaymentFragment>(activity)
        // A loan has no pay now button.
        assertEquals(View.GONE, payment.viewOf(R.id.payNowButton).visibility)
        payment.click(R.id.payLaterButton)
        val complete = screen<RequestCompleteFragment>(activity)
        // The note typed on the request screen appears on the completion banner.
        assertEquals("Desk 4.12", (complete.viewOf(R.id.banner_board_text) as TextView).text.toString())
        complete.click(R.id.btn_done)
        screen<ConciergeListFragment>(activity)
    }

    @Test
    fun conciergeServicesShowsTheServicesPage() {
        val page = screen<FragmentConciergeServices>(openEntry("Concierge services"))
        val url = shadowOf(page.viewOf(R.id.webView) as WebView).lastLoadedUrl
        assertEquals("http://127.0.0.1:8089/pages/concierge-services", url)
        // Fetches the same URL over HTTP to confirm the page lists the desk clean service.
        assertTrue(URL(url).readText().contains("Desk deep clean"))
    }

    @Test
    fun aLoanOutOfStockShowsTheServersMessageInTheErrorDialog() {
        val activity = openEntry("Concierge")
        val list = screen<ConciergeListFragment>(activity)
        waitUntil { list.titles().size == 5 }
        // The charger loan goes straight through with no note. The server refuses it, and its
        // message must appear in a CbreModalDialog.
        openService(list, "Laptop charger loan").click(R.id.btnRequestContinue)
        screen<CommonPaymentFragment>(activity).click(R.id.payLaterButton)
        val error = dialog<CbreModalDialog>(activity)
        assertTrue(texts(error.requireView()).contains("No Laptop charger loan is free to lend right now"))
    }

    @Test
    fun payNowUsesTheCardPickedOnTheCardsScreen() {
        val activity = openEntry("Concierge")
        val list = screen<ConciergeListFragment>(activity)
        waitUntil { list.titles().size == 5 }
        openService(list, "Dry cleaning").click(R.id.btnRequestContinue)
        var payment = screen<CommonPaymentFragment>(activity)
        // Dry cleaning offers subscribe in place of pay later.
        assertEquals(View.VISIBLE, payment.viewOf(R.id.subscribeButton).visibility)
        assertEquals(View.GONE, payment.viewOf(R.id.payLaterButton).visibility)
        waitUntil { (payment.viewOf(R.id.cardLastDigits) as TextView).text == "...4242" }

        // Change card opens the cards screen, where picking the card ending 5454 returns to
        // payment with that card.
        payment.click(R.id.changeCardButton)
        val cards = screen<ManageCardsFragment>(activity)
        waitUntil { texts(cards.requireView()).contains("Mastercard ending 5454") }
        findText(cards.requireView(), "Mastercard ending 5454")!!.performClick()
        // The payment screen is looked up again after returning from the cards screen.
        payment = screen(activity)
        waitUntil { (payment.viewOf(R.id.cardLastDigits) as TextView).text == "...5454" }
        payment.click(R.id.subscribeButton)
        screen<CommonPaymentConfirmationFragment>(activity)
    }

    /**
     * Collects every TextView's text, depth first in child order. Other leaf views add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Returns the first TextView, depth first, whose text equals the given text exactly, or null
     * when none does.
     */
    private fun findText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }
}
