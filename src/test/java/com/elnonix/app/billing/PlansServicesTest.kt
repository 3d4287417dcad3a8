/*
 * Exercises the services and plans tabs of MainActivity under Robolectric against backend.state:
 * buying an add-on, taking a loan, simulating and confirming a plan change, and refusing a guest.
 * Each test signs in (or installs a guest token) and calls start() so the dashboard has bound,
 * then navigates by bottom navigation or by the dashboard's change-plan button. rows() forces a
 * RecyclerView layout so its item views exist, while dialogWith() and resultDialog() find
 * confirmation and result dialogs among Robolectric's shown dialogs. Assertions compare view texts
 * with string resources and with the requests, plan id and balance the backend recorded.
 */
package com.elnonix.app.billing

import android.app.Dialog
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elnonix.app.AppTest
import com.elnonix.app.R
import com.elnonix.app.data.api.ApiClient
import com.elnonix.app.ui.dashboard.MainActivity
import com.elnonix.app.ui.dashboard.PlansFragment
import com.elnonix.app.ui.dashboard.ServicesFragment
import com.elnonix.app.ui.dashboard.WalletFragment
import com.elnonix.stub.StubInvoice
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Add-ons and loans on the services tab, and the plan change with the cost simulation. */
@RunWith(RobolectricTestRunner::class)
class PlansServicesTest : AppTest() {
    private lateinit var activity: MainActivity

    /**
     * Returns whatever fragment fills the container, possibly null; callers use as? while waiting,
     * because tab switches complete after the call that starts them.
     */
    private fun container() = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Takes the newest dialog that is still showing and contains the id, so earlier confirmation
     * dialogs don't match; returns null until one appears.
     */
    private fun dialogWith(id: Int): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }
    /**
     * Dialog counterpart of View.text, so dialog and sheet reads look the same as row reads.
     */
    private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Opens MainActivity and waits until the dashboard is bound (it stores app_currency and app_balance). */
    private fun start() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // openPlans() clicks this button, and the fallback test reads the balance the bound
        // dashboard stored, so both depend on this wait.
        waitUntil { activity.findViewById<View>(R.id.btnChangePlanInline)?.hasOnClickListeners() == true }
    }

    private fun rows(rv: RecyclerView): List<View> {
        // A RecyclerView creates children only during layout; up to 8000 px of height leaves room
        // for all plan rows, and rows past it would not be returned.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 1080, rv.measuredHeight)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    private fun resultDialog(): Dialog {
        // The result dialog opens only after the backend answers, so it is polled for.
        waitUntil { dialogWith(R.id.btnDialogOk) != null }
        return dialogWith(R.id.btnDialogOk)!!
    }

    // ── Services ────────────────────────────────────────────────────────────

    private fun openServices(): View {
        // The services tab is reached through the bottom navigation of the running activity, so
        // sign-in and start() come first.
        signIn()
        start()
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.nav_services
        // Waits for ServicesFragment and its add-on adapter; the rows still need rows() to lay
        // them out.
        waitUntil { (container() as? ServicesFragment)?.view?.findViewById<RecyclerView>(R.id.rvAddons)?.adapter != null }
        return container()!!.requireView()
    }

    @Test
    fun buyingAnAddonConfirmsThePriceWithTaxAndSubscribes() {
        val addon = rows(openServices().findViewById(R.id.rvAddons))[0]
        assertEquals("Extra 10 GB", addon.text(R.id.tvServiceName))
        // 57.00 is 50 net plus 7 VAT, matching the tax line below.
        assertEquals("57.00 EGP", addon.text(R.id.tvServicePrice))
        assertEquals("50.00 EGP + 7.00 EGP (VAT)", addon.text(R.id.tvServiceTaxMeta))
        assertEquals("10", addon.text(R.id.tvQuotaValue))
        addon.findViewById<View>(R.id.btnSubscribe).performClick()
        waitUntil { dialogWith(R.id.btnDialogConfirm) != null }
        val confirm = dialogWith(R.id.btnDialogConfirm)!!
        val msg = confirm.text(R.id.tvDialogMessage)
        // The message runs in this order: purchase detail with the name, net breakdown, VAT line,
        // then the total-due label with the gross 57.00; startsWith, contains and endsWith check
        // that order.
        assertTrue(msg.startsWith(activity.getString(R.string.confirm_addon_purchase_detail, "Extra 10 GB")))
        assertTrue(msg.contains(activity.getString(R.string.plan_sim_breakdown_fmt, "50.00 EGP")))
        assertTrue(msg.contains("VAT: +7.00 EGP"))
        assertTrue(msg.endsWith(activity.getString(R.string.deferred_total_due_label) + " 57.00 EGP"))
        confirm.findViewById<View>(R.id.btnDialogConfirm).performClick()
        val done = resultDialog()
        assertEquals(activity.getString(R.string.op_success), done.text(R.id.tvDialogTitle))
        assertEquals("Extra 10 GB activated", done.text(R.id.tvDialogMessage))
        // The add-on id travels as form field package_id, and 500 - 57 leaves 443.
        assertEquals("10", backend.lastRequest("subscriber/services/subscribe")!!.form["package_id"])
        assertEquals(443.0, backend.state.balance, 0.001)
    }

    @Test
    fun addonWithoutBalanceShowsInsufficientFundsDialogLeadingToWallet() {
        // With a zero balance the backend refuses the purchase; the app shows the
        // insufficient-funds dialog, whose recharge button leads to WalletFragment, and nothing is
        // charged.
        backend.state.balance = 0.0
        rows(openServices().findViewById(R.id.rvAddons))[0].findViewById<View>(R.id.btnSubscribe).performClick()
        waitUntil { dialogWith(R.id.btnDialogConfirm) != null }
        dialogWith(R.id.btnDialogConfirm)!!.findViewById<View>(R.id.btnDialogConfirm).performClick()
        waitUntil { dialogWith(R.id.btnRecharge) != null }
        dialogWith(R.id.btnRecharge)!!.findViewById<View>(R.id.btnRecharge).performClick()
        waitUntil { container() is WalletFragment }
        assertEquals(0.0, backend.state.balance, 0.001)
    }

    @Test
    fun loanRefusedForAnotherReasonShowsTheServerMessage() {
        // An existing unpaid loan invoice makes the backend refuse a new loan for a reason other
        // than balance.
        backend.state.invoices += StubInvoice(30, "INV-0030", 50.0, 0.0, "Loan: Emergency loan", kind = "loan")
        val loan = rows(openServices().findViewById(R.id.rvLoans))[0]
        assertEquals("50.00 EGP", loan.text(R.id.tvServicePrice))
        assertEquals(activity.getString(R.string.get_loan), loan.text(R.id.btnSubscribe))
        loan.findViewById<View>(R.id.btnSubscribe).performClick()
        waitUntil { dialogWith(R.id.btnDialogConfirm) != null }
        val confirm = dialogWith(R.id.btnDialogConfirm)!!
        // Loans use the generic confirm_purchase_msg with the loan's name instead of the add-on
        // message with a price breakdown.
        assertEquals(activity.getString(R.string.confirm_purchase_msg, "Emergency loan"), confirm.text(R.id.tvDialogMessage))
        confirm.findViewById<View>(R.id.btnDialogConfirm).performClick()
        waitUntil { toast() != null }
        assertEquals("You already have an unpaid loan.", toast())
        // The absent recharge dialog separates this refusal from the insufficient-balance path.
        assertTrue(dialogWith(R.id.btnRecharge) == null)
    }

    // ── Plans ───────────────────────────────────────────────────────────────

    private fun plansView() = (container() as PlansFragment).requireView()

    /** Opens the plans screen from the dashboard's change-plan button and returns the plan rows. */
    private fun openPlans(): List<View> {
        signIn()
        start()
        activity.findViewById<View>(R.id.btnChangePlanInline).performClick()
        // Tests index rows 0 to 2, so the wait requires exactly three plans in the adapter.
        waitUntil { (container() as? PlansFragment)?.view?.findViewById<RecyclerView>(R.id.rvPlans)?.adapter?.itemCount == 3 }
        return rows(plansView().findViewById(R.id.rvPlans))
    }

    /** Taps Subscribe on [row] and returns the confirmation sheet once the simulation has answered. */
    private fun subscribeTap(row: View): Dialog {
        row.findViewById<View>(R.id.btnSubscribe).performClick()
        waitUntil { dialogWith(R.id.btnSheetConfirm) != null }
        // The loading overlay must already be hidden when the sheet is shown, on both the
        // simulated and the fallback path.
        assertEquals(View.GONE, plansView().findViewById<View>(R.id.loadingOverlay).visibility)
        return dialogWith(R.id.btnSheetConfirm)!!
    }

    @Test
    fun planChangeShowsTheSimulatedCostsAndSubscribes() {
        val rows = openPlans()
        assertEquals(View.VISIBLE, rows[1].findViewById<View>(R.id.tvCurrentPlanBadge).visibility) // Home 50 is current
        // The current plan hides its subscribe button, so only rows 0 and 2 can start a change.
        assertEquals(View.GONE, rows[1].findViewById<View>(R.id.btnSubscribe).visibility)
        val sheet = subscribeTap(rows[0])
        // The simulation sends plan_id as a query parameter, while the subscribe call below sends
        // it as a form field.
        assertEquals("1", backend.lastRequest("subscriber/plans/simulate")!!.query["plan_id"])
        assertEquals(activity.getString(R.string.confirm_subscription), sheet.text(R.id.tvSheetTitle))
        assertEquals(activity.getString(R.string.confirm_subscription_msg, "Basic 20"), sheet.text(R.id.tvSheetMessage))
        assertEquals("Basic 20", sheet.text(R.id.tvPlanName))
        // 150 net plus 21 VAT = 171; the note below gives 500 - 171 = 329.
        assertEquals("171.00 EGP", sheet.text(R.id.tvPlanPrice))
        assertEquals("500.00 EGP", sheet.text(R.id.tvDialogCurrentBalance))
        assertEquals(activity.getString(R.string.plan_sim_breakdown_fmt, "150.00 EGP") + "\nVAT: +21.00 EGP", sheet.text(R.id.tvPlanTaxBreakdown))
        assertEquals(activity.getString(R.string.plan_sim_after_balance_fmt, "329.00 EGP"), sheet.text(R.id.tvRemainingBalanceNote))
        sheet.findViewById<View>(R.id.btnSheetConfirm).performClick()
        val done = resultDialog()
        assertEquals("Subscribed to Basic 20 successfully", done.text(R.id.tvDialogMessage))
        assertEquals("1", backend.lastRequest("subscriber/subscribe")!!.form["plan_id"])
        // The backend now holds plan 1 as current.
        assertEquals(1, backend.state.planId)
        assertEquals(View.GONE, plansView().findViewById<View>(R.id.loadingOverlay).visibility)
    }

    @Test
    fun insufficientBalanceWarnsInTheSheetAndTheRefusalShowsAnErrorDialog() {
        // A balance of 100 is below the price of plan 2, so the sheet warns but still lets the
        // user confirm, and the backend then refuses.
        backend.state.balance = 100.0
        val sheet = subscribeTap(openPlans()[2])
        assertEquals(activity.getString(R.string.plan_sim_insufficient_warn), sheet.text(R.id.tvRemainingBalanceNote))
        // The color literal is a Long because it exceeds Int.MAX_VALUE; toInt() yields the signed
        // ARGB int that currentTextColor returns.
        assertEquals(0xFFEF4444.toInt(), sheet.findViewById<TextView>(R.id.tvRemainingBalanceNote).currentTextColor)
        sheet.findViewById<View>(R.id.btnSheetConfirm).performClick()
        val done = resultDialog()
        assertEquals(activity.getString(R.string.error), done.text(R.id.tvDialogTitle))
        assertEquals("Insufficient balance", done.text(R.id.tvDialogMessage))
        // The refusal leaves the current plan at 2.
        assertEquals(2, backend.state.planId)
        assertEquals(View.GONE, plansView().findViewById<View>(R.id.loadingOverlay).visibility)
    }

    @Test
    fun failedSimulationFallsBackToThePlansOwnPrices() {
        val rows = openPlans()
        // Removed after the list loaded, so row 0 still shows Basic 20 while the backend no longer
        // knows it.
        backend.state.plans.removeAt(0) // simulate now answers 404 for Basic 20
        val sheet = subscribeTap(rows[0])
        // Without a simulation the sheet shows the same 171.00 (150 + 21 VAT) as the simulated
        // path.
        assertEquals("171.00 EGP", sheet.text(R.id.tvPlanPrice))
        assertEquals("500.00 EGP", sheet.text(R.id.tvDialogCurrentBalance)) // the balance the dashboard stored
        assertEquals(activity.getString(R.string.plan_sim_breakdown_fmt, "150.00 EGP") + "\nVAT: +21.00 EGP", sheet.text(R.id.tvPlanTaxBreakdown))
    }

    @Test
    fun guestGetsNoPlansAndARefusal() {
        val guestToken = "stub-guest-token-1"
        // Registers the token with the backend, then writes it to prefs and to
        // ApiClient.authToken, so the saved session and the HTTP client both use it before the
        // activity starts.
        backend.state.tokens[guestToken] = 1
        prefs().edit().putString("token", guestToken).commit()
        ApiClient.authToken = guestToken
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waiting for is_sub_user to be stored makes sure the app knows the account kind before
        // the plans tab opens.
        waitUntil { prefs().getBoolean("is_sub_user", false) }
        activity.navigateToTab(R.id.nav_plans)
        waitUntil { toast() == "غير مصرح لحسابات الضيوف بتغيير أو تجديد الباقة." }
        assertEquals(0, plansView().findViewById<RecyclerView>(R.id.rvPlans).adapter!!.itemCount)
        // No plans request is sent at all, so the guest refusal happens before loading and leaves
        // the adapter empty.
        assertTrue(backend.requestsTo("subscriber/plans").isEmpty())
    }
}
