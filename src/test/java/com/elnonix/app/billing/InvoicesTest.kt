/*
 * Drives InvoicesFragment inside a real MainActivity under Robolectric, against the backend and
 * helpers inherited from AppTest. It checks the invoice list, the details bottom sheet, paying one
 * invoice and the pay-all banner. Each test is signed in by the @Before hook and may change
 * backend.state (balance, an extra invoice, an empty list) before calling open(). After that it
 * works only through views: rows() lays out the RecyclerView so its item views exist, and
 * confirmPayment() finds the confirmation dialog among Robolectric's shown dialogs. Assertions
 * read both the screen and the requests, statuses and balance the backend recorded, so the order
 * is seed, open, tap, wait.
 */
package com.elnonix.app.billing

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.elnonix.app.AppTest
import com.elnonix.app.R
import com.elnonix.app.ui.dashboard.InvoicesFragment
import com.elnonix.app.ui.dashboard.MainActivity
import com.elnonix.stub.StubInvoice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate
import java.time.LocalDateTime

/** The invoices list, the details sheet, paying one invoice and paying all. */
@RunWith(RobolectricTestRunner::class)
class InvoicesTest : AppTest() {
    /**
     * Assigned only by open(), so every helper that goes through fragment() or view() must run
     * after open().
     */
    private lateinit var activity: MainActivity

    /**
     * Runs before each test, so tests that adjust backend.state do so after sign-in and before
     * open() loads the list.
     */
    @Before
    fun signInFirst() = signIn()

    /**
     * The cast throws if another fragment fills the container, so this is only valid once open()
     * has waited for InvoicesFragment.
     */
    private fun fragment() = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as InvoicesFragment
    private fun view() = fragment().requireView()
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Counts requests sent to the invoices endpoint; tests record this before confirming a payment
     * and wait for it to grow, which marks the list reload.
     */
    private fun loads() = backend.requestsTo("subscriber/invoices").size
    /**
     * lastOrNull takes the most recently shown dialog that is still showing and contains the id,
     * so dismissed dialogs and other dialogs are skipped; it returns null until one appears.
     */
    private fun dialogWith(id: Int): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }

    /** Opens InvoicesFragment as the dashboard does and waits for the list (or the empty text). */
    private fun open() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.loadInvoicesFragment()
        // Requiring at least one invoices request as well as the fragment keeps the next wait from
        // running before loading has started.
        waitUntil { activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is InvoicesFragment && loads() > 0 }
        // Either outcome ends the wait: a set adapter means data arrived, and a visible tvEmpty
        // covers the empty list in noInvoicesShowsTheEmptyText.
        waitUntil { view().findViewById<RecyclerView>(R.id.recyclerView).adapter != null || view().findViewById<View>(R.id.tvEmpty).visibility == View.VISIBLE }
    }

    private fun rows(): List<View> {
        val rv = view().findViewById<RecyclerView>(R.id.recyclerView)
        // A RecyclerView creates child views only during layout, so measuring it 1080 px wide with
        // up to 6000 px of height and laying it out makes its rows exist as children; rows past
        // that height would not be returned.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 1080, rv.measuredHeight)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /**
     * Joins each child's text with newlines; every child must be a TextView or the cast throws.
     */
    private fun texts(group: ViewGroup) = (0 until group.childCount).joinToString("\n") { (group.getChildAt(it) as TextView).text }

    /** Confirms the payment dialog after checking its number badge and amount. */
    private fun confirmPayment(badge: String, amount: String) {
        // The dialog opens after the tap is handled, so it is polled for rather than read at once.
        waitUntil { dialogWith(R.id.btnInvoiceConfirmPay) != null }
        val d = dialogWith(R.id.btnInvoiceConfirmPay)!!
        assertEquals(badge, d.findViewById<TextView>(R.id.tvInvoiceNumberBadge).text.toString())
        assertEquals(amount, d.findViewById<TextView>(R.id.tvInvoiceConfirmAmount).text.toString())
        // This click starts the payment request; callers take loads() before calling here so they
        // can detect the reload that follows.
        d.findViewById<View>(R.id.btnInvoiceConfirmPay).performClick()
    }

    private fun seedSecondUnpaid() {
        // Adds a second unpaid invoice of 50 net plus 7 VAT = 57, due in five days, so together
        // with INV-0002's 114 the unpaid total is 171.
        backend.state.invoices += StubInvoice(3, "INV-0003", 50.0, 7.0, "Extra 10 GB", LocalDateTime.now().minusDays(2).withNano(0), LocalDate.now().plusDays(5))
    }

    @Test
    fun listShowsRowsAndARowOpensItsDetails() {
        open()
        // Destructuring needs at least two rows: the first is the unpaid INV-0002, the second a
        // paid invoice.
        val (unpaid, paid) = rows()
        assertEquals("# INV-0002", unpaid.text(R.id.tvInvoiceNumber))
        // 114.00 is 100 net plus 14 VAT, matching the sheet's subtotal and tax row checked below.
        assertEquals("114.00 EGP", unpaid.text(R.id.tvInvoiceAmount))
        assertEquals("VAT: 14.00 EGP", unpaid.text(R.id.tvInvoiceTaxMeta))
        assertEquals(activity.getString(R.string.status_unpaid_badge), unpaid.text(R.id.tvInvoiceStatus))
        assertEquals(View.VISIBLE, unpaid.findViewById<View>(R.id.btnPayInvoiceItem).visibility)
        assertEquals(activity.getString(R.string.status_paid_badge), paid.text(R.id.tvInvoiceStatus))
        assertEquals(View.GONE, paid.findViewById<View>(R.id.btnPayInvoiceItem).visibility)
        // With a single unpaid invoice the pay-all banner stays hidden;
        // payAllBannerSumsUnpaidInvoicesAndPaysThemAll shows it with two.
        assertEquals(View.GONE, view().findViewById<View>(R.id.cardPayAllInvoicesBanner).visibility)

        unpaid.performClick()
        // The sheet is a DialogFragment in the fragment's child manager under this tag; waiting
        // for its dialog to show ensures requireView() below has a view.
        waitUntil { (fragment().childFragmentManager.findFragmentByTag("InvoiceDetailsBottomSheet") as? DialogFragment)?.dialog?.isShowing == true }
        val sheet = fragment().childFragmentManager.findFragmentByTag("InvoiceDetailsBottomSheet")!!.requireView()
        assertEquals("#INV-0002", sheet.text(R.id.tvInvoiceNumberHeader))
        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.layoutOverdueWarning).visibility)
        assertTrue(texts(sheet.findViewById(R.id.layoutInvoiceItemsContainer)).startsWith("Technician visit\n1 × "))
        assertEquals("VAT: 14.00 EGP", texts(sheet.findViewById(R.id.layoutTaxRowsContainer)))
        assertTrue(sheet.text(R.id.tvInvoiceSubtotal).endsWith("100.00 EGP"))
        assertTrue(sheet.text(R.id.tvInvoiceRemainingAmount).endsWith("114.00 EGP"))
        // For an unpaid invoice the paid-at row and the payments history are hidden, while the pay
        // button stays visible.
        assertEquals(View.GONE, sheet.findViewById<View>(R.id.rowPaidMeta).visibility)
        assertEquals(View.GONE, sheet.findViewById<View>(R.id.sectionPaymentsHistory).visibility)
        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.btnPayInvoiceDetails).visibility)
    }

    @Test
    fun payButtonOfTheDetailsSheetPaysTheRemainingAmount() {
        open()
        rows()[0].performClick()
        waitUntil { (fragment().childFragmentManager.findFragmentByTag("InvoiceDetailsBottomSheet") as? DialogFragment)?.dialog?.isShowing == true }
        fragment().childFragmentManager.findFragmentByTag("InvoiceDetailsBottomSheet")!!.requireView()
            .findViewById<View>(R.id.btnPayInvoiceDetails).performClick()
        // Taken before confirming, so any later growth in loads() can only come from the reload
        // after the payment.
        val before = loads()
        confirmPayment("فاتورة رقم #INV-0002", "114.00 EGP")
        waitUntil { loads() > before && toast() != null }
        assertEquals(activity.getString(R.string.invoice_paid_success), toast())
        // The pay request sends the full remaining amount, and 500 - 114 leaves the balance at
        // 386.
        assertEquals(114.0, backend.lastRequest("subscriber/invoices/2/pay")!!.json!!.get("amount").asDouble, 0.001)
        assertEquals(386.0, backend.state.balance, 0.001)
        // rows() is called again inside the wait because the reloaded list rebinds its item views;
        // the first row turns to the paid badge.
        waitUntil { rows()[0].text(R.id.tvInvoiceStatus) == activity.getString(R.string.status_paid_badge) }
    }

    @Test
    fun failedPaymentFromARowShowsTheServerMessage() {
        // With a zero balance the backend refuses the payment; the toast shows its message
        // verbatim and the invoice keeps its unpaid status.
        backend.state.balance = 0.0
        open()
        // The row's own pay button opens the same confirmation dialog as the sheet's button,
        // without opening the details sheet.
        rows()[0].findViewById<View>(R.id.btnPayInvoiceItem).performClick()
        confirmPayment("فاتورة رقم #INV-0002", "114.00 EGP")
        waitUntil { toast() != null }
        assertEquals("Insufficient balance", toast())
        assertEquals("unpaid", backend.state.invoices[1].status)
    }

    @Test
    fun payAllBannerSumsUnpaidInvoicesAndPaysThemAll() {
        seedSecondUnpaid()
        open()
        val v = view()
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.cardPayAllInvoicesBanner).visibility)
        assertEquals("لديك (2) فواتير مستحقة الدفع", v.text(R.id.tvPayAllTitle))
        // The existing note gives 114 + 57; together with 134 it also shows that the subtitle and
        // the dialog use the same total.
        assertTrue(v.text(R.id.tvPayAllSubtitle).contains("171.00")) // 114 + 57
        v.findViewById<View>(R.id.btnPayAllInvoices).performClick()
        val before = loads()
        // The amount here is built from the currency string resource rather than a literal EGP,
        // unlike the single-invoice dialog.
        confirmPayment("سداد جميع الفواتير المستحقة (2 فواتير)", "171.00 " + activity.getString(R.string.invoice_currency))
        // Pay-all reports through the shared result dialog (btnDialogOk) rather than a toast.
        waitUntil { dialogWith(R.id.btnDialogOk) != null && loads() > before }
        val d = dialogWith(R.id.btnDialogOk)!!
        assertEquals(activity.getString(R.string.op_success), d.findViewById<TextView>(R.id.tvDialogTitle).text.toString())
        assertEquals("Paid 2 invoices (171.00 EGP)", d.findViewById<TextView>(R.id.tvDialogMessage).text.toString())
        // 500 - 171 = 329.
        assertEquals(329.0, backend.state.balance, 0.001)
        // Once the list reloads with no unpaid invoices left, the banner hides.
        waitUntil { view().findViewById<View>(R.id.cardPayAllInvoicesBanner).visibility == View.GONE }
    }

    @Test
    fun payAllRefusedByTheServerShowsErrorDialog() {
        seedSecondUnpaid()
        backend.state.balance = 0.0
        open()
        view().findViewById<View>(R.id.btnPayAllInvoices).performClick()
        confirmPayment("سداد جميع الفواتير المستحقة (2 فواتير)", "171.00 " + activity.getString(R.string.invoice_currency))
        waitUntil { dialogWith(R.id.btnDialogOk) != null }
        val d = dialogWith(R.id.btnDialogOk)!!
        assertEquals("تعذر السداد", d.findViewById<TextView>(R.id.tvDialogTitle).text.toString())
        assertEquals("Insufficient balance", d.findViewById<TextView>(R.id.tvDialogMessage).text.toString())
        // Neither invoice is paid when the whole request is refused.
        assertTrue(backend.state.invoices.count { it.status == "unpaid" } == 2)
    }

    @Test
    fun noInvoicesShowsTheEmptyText() {
        // Clearing before open() makes the first load return an empty list.
        backend.state.invoices.clear()
        open()
        assertEquals(activity.getString(R.string.no_invoices), view().text(R.id.tvEmpty))
        assertEquals(View.GONE, view().findViewById<View>(R.id.recyclerView).visibility)
        assertEquals(View.GONE, view().findViewById<View>(R.id.cardPayAllInvoicesBanner).visibility)
    }
}
