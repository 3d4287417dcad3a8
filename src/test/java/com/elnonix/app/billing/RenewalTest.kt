/*
 * Covers renewing the current plan from the dashboard's renew button through
 * RenewalOptionsBottomSheet, a DialogFragment in DashboardFragment's child fragment manager.
 * openSheet() signs in, opens MainActivity, taps renew and waits until the preview has filled the
 * sheet. Tests then pick a tab (balance, deferred, voucher), confirm, and read the outcome from
 * the shared result dialog, a toast, or a move to WalletFragment with arguments. Changing
 * backend.state before openSheet() shapes the preview; changing it afterwards makes the server
 * disagree with what the sheet showed.
 */
package com.elnonix.app.billing

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.elnonix.app.AppTest
import com.elnonix.app.R
import com.elnonix.app.data.api.ApiClient
import com.elnonix.app.ui.dashboard.DashboardFragment
import com.elnonix.app.ui.dashboard.MainActivity
import com.elnonix.app.ui.dashboard.WalletFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Renewal from the dashboard's renew button through RenewalOptionsBottomSheet (balance, deferred, voucher, shortage). */
@RunWith(RobolectricTestRunner::class)
class RenewalTest : AppTest() {
    private lateinit var activity: MainActivity
    private val sheetTag = "RenewalOptionsBottomSheet"

    private fun container() = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)
    /**
     * Both casts are safe-casts, so once the container holds another fragment this returns null
     * instead of throwing, which the leave-during-renewal and success tests rely on.
     */
    private fun sheet() = (container() as? DashboardFragment)?.childFragmentManager?.findFragmentByTag(sheetTag) as? DialogFragment
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Counts dashboard requests; a rise after a successful renewal shows the dashboard reloaded.
     */
    private fun dashboardLoads() = backend.requestsTo("subscriber/dashboard").size

    /** The latest showing dialog that holds a view with [id]. */
    private fun dialogWith(id: Int): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }

    /** Signs in, opens MainActivity, taps the dashboard's renew button and returns the sheet's view once its preview is shown. */
    private fun openSheet(): View {
        signIn()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The renew button gets its listener only once the dashboard is bound, so tapping earlier
        // would do nothing.
        waitUntil { activity.findViewById<View>(R.id.btnRenew)?.hasOnClickListeners() == true }
        activity.findViewById<View>(R.id.btnRenew).performClick()
        // The sheet shows before its preview arrives; a visible instant-subtotal row marks the
        // preview as loaded.
        waitUntil { sheet()?.dialog?.isShowing == true && sheet()!!.requireView().findViewById<View>(R.id.rowInstantSubtotal).visibility == View.VISIBLE }
        return sheet()!!.requireView()
    }

    /** Waits for the shared success/error dialog and returns its title and message. */
    private fun resultDialog(): Pair<String, String> {
        waitUntil { dialogWith(R.id.btnDialogOk) != null }
        val d = dialogWith(R.id.btnDialogOk)!!
        return d.findViewById<TextView>(R.id.tvDialogTitle).text.toString() to d.findViewById<TextView>(R.id.tvDialogMessage).text.toString()
    }

    @Test
    fun balanceCoversRenewalSoConfirmRenewsShowsSuccessAndReloads() {
        val view = openSheet()
        assertEquals("Home 50", view.text(R.id.tvRenewPlanName))
        // The instant renewal costs 342, so 500 - 342 leaves the 158 checked below.
        assertTrue(view.text(R.id.tvInstantTotalCost).contains("342.00"))
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.layoutSufficientBalance).visibility)
        val loads = dashboardLoads()
        view.findViewById<View>(R.id.btnConfirmRenewal).performClick()
        assertEquals("نجاح" to "Subscription renewed successfully", resultDialog())
        // An instant renewal posts exactly two form fields: one cycle in lump_sum mode.
        assertEquals(mapOf("cycles" to "1", "multi_cycle_mode" to "lump_sum"), backend.lastRequest("subscriber/renew")!!.form)
        assertEquals(158.0, backend.state.balance, 0.001)
        waitUntil { dashboardLoads() > loads }
        // After success the sheet is dismissed and no longer found by its tag.
        assertNull(sheet())
    }

    @Test
    fun leavingTheDashboardWhileARenewalRunsShowsNoError() {
        val view = openSheet()
        synchronized(backend.state) { // the stand-in holds its answer until the dashboard is gone
            view.findViewById<View>(R.id.btnConfirmRenewal).performClick()
            waitUntil { backend.lastRequest("subscriber/renew") != null }
            activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.nav_profile
            waitUntil { container() !is DashboardFragment }
        }
        // After the lock is released the late response is delivered; advance(1000) lets it and any
        // posted UI work run, and no toast means the result is not shown on a dashboard that is
        // gone.
        advance(1000)
        assertNull(toast())
    }

    @Test
    fun deferredTabRenewsOnCreditAndShowsServerMessage() {
        val view = openSheet()
        view.findViewById<View>(R.id.btnTabDeferred).performClick()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.layoutDeferredDetails).visibility)
        // 300 × 1.05 = 315, and 315 × 1.14 = 359.10.
        assertTrue(view.text(R.id.tvDeferredTotalCost).contains("359.10")) // 300 + 5 % fee + 14 % tax
        view.findViewById<View>(R.id.btnConfirmRenewal).performClick()
        val (title, message) = resultDialog()
        assertEquals("نجاح", title)
        assertTrue(message.startsWith("Renewed; pay the invoice by"))
        assertEquals(1, backend.requestsTo("subscriber/renew-deferred").size)
        assertTrue(backend.state.invoices.any { it.kind == "deferred" && it.status == "unpaid" })
        // A deferred renewal creates an unpaid deferred invoice and leaves the 500 balance
        // untouched.
        assertEquals(500.0, backend.state.balance, 0.001)
    }

    @Test
    fun deferredTabRefusesWhenNotEligible() {
        // With zero deferred invoices allowed, the app refuses on the client: a toast, the sheet
        // stays open and no renew-deferred request is sent.
        backend.state.maxDeferredInvoices = 0
        val view = openSheet()
        view.findViewById<View>(R.id.btnTabDeferred).performClick()
        view.findViewById<View>(R.id.btnConfirmRenewal).performClick()
        assertEquals(activity.getString(R.string.deferred_not_eligible), toast())
        assertTrue(sheet()!!.dialog!!.isShowing)
        assertTrue(backend.requestsTo("subscriber/renew-deferred").isEmpty())
    }

    @Test
    fun voucherTabRedeemsTrimmedCodeThenRenewsOneCycle() {
        val view = openSheet()
        view.findViewById<View>(R.id.btnTabVoucher).performClick()
        // The leading and trailing spaces are trimmed before sending, as the redeem request's
        // voucher_code shows.
        view.findViewById<EditText>(R.id.etRenewalVoucherCode).setText("  111122223333 ")
        view.findViewById<View>(R.id.btnConfirmRenewal).performClick()
        assertEquals("نجاح" to "Subscription renewed successfully", resultDialog())
        assertEquals("111122223333", backend.lastRequest("subscriber/voucher/redeem")!!.form["voucher_code"])
        // The voucher is redeemed first, adding 100 and showing this toast, and only then is the
        // one-cycle renewal posted.
        assertEquals("Recharged 100.00 EGP", toast())
        assertEquals(mapOf("cycles" to "1", "multi_cycle_mode" to "lump_sum"), backend.lastRequest("subscriber/renew")!!.form)
        assertEquals(258.0, backend.state.balance, 0.001) // 500 + 100 - 342
    }

    @Test
    fun usedVoucherShowsErrorDialogAndDoesNotRenew() {
        val view = openSheet()
        view.findViewById<View>(R.id.btnTabVoucher).performClick()
        // The backend rejects this code as already used, so the app shows the error dialog and
        // never posts a renewal.
        view.findViewById<EditText>(R.id.etRenewalVoucherCode).setText("000000000000")
        view.findViewById<View>(R.id.btnConfirmRenewal).performClick()
        assertEquals(activity.getString(R.string.error) to "This voucher has already been used.", resultDialog())
        assertTrue(backend.requestsTo("subscriber/renew").isEmpty())
    }

    @Test
    fun shortBalanceOpensWalletWithTheRenewalTarget() {
        // 342 - 100 = 242 is the shortage the sheet shows.
        backend.state.balance = 100.0
        val view = openSheet()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.layoutInsufficientDeficit).visibility)
        assertTrue(view.text(R.id.tvRenewalShortageAmount).contains("242.00"))
        // With a shortage in the preview, confirm opens WalletFragment carrying the missing amount
        // and the renewal target instead of calling renew.
        view.findViewById<View>(R.id.btnConfirmRenewal).performClick()
        waitUntil { container() is WalletFragment }
        val args = container()!!.requireArguments()
        assertTrue(args.getBoolean("auto_renew"))
        assertEquals(242.0, args.getDouble("required_amount"), 0.001)
        assertEquals("Home 50", args.getString("target_plan_name"))
        assertEquals(1, args.getInt("target_cycles"))
        assertEquals("lump_sum", args.getString("target_mode"))
        assertTrue(backend.requestsTo("subscriber/renew").isEmpty())
    }

    @Test
    fun serverBalanceRefusalShowsInsufficientFundsDialogLeadingToPlainWallet() {
        val view = openSheet()
        backend.state.balance = 10.0 // spent elsewhere after the sheet opened
        // The preview said the balance was enough, so the renew request is sent; the backend
        // refuses it and the insufficient-funds dialog appears without charging anything.
        view.findViewById<View>(R.id.btnConfirmRenewal).performClick()
        waitUntil { dialogWith(R.id.btnRecharge) != null }
        assertEquals(10.0, backend.state.balance, 0.001)
        dialogWith(R.id.btnRecharge)!!.findViewById<View>(R.id.btnRecharge).performClick()
        waitUntil { container() is WalletFragment }
        // != true also covers null arguments, so the wallet opened from this dialog carries no
        // auto-renew target.
        assertTrue(container()!!.arguments?.containsKey("auto_renew") != true)
    }

    @Test
    fun guestIsRefusedRenewalFromTheQuickRenewLink() {
        val guestToken = "stub-guest-token-1"
        backend.state.tokens[guestToken] = 1
        prefs().edit().putString("token", guestToken).commit()
        ApiClient.authToken = guestToken
        // from_live_bar with open_renew asks MainActivity to open renewal straight away; for a
        // guest it shows a refusal toast, hides the renew button and never requests a preview.
        val intent = Intent(context, MainActivity::class.java).putExtra("from_live_bar", true).putExtra("open_renew", true)
        activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        waitUntil { toast() == "غير مصرح لحسابات الضيوف بتجديد أو تغيير الباقة." }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.btnRenew).visibility)
        assertNull(sheet())
        assertTrue(backend.requestsTo("subscriber/renewal-preview").isEmpty())
    }
}
