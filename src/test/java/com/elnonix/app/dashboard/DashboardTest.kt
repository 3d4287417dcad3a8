/*
 * Drives the dashboard fragment inside MainActivity under Robolectric against the test backend,
 * whose state each test edits before the screen opens. Every test calls openDashboard after any
 * backend setup. That call signs in, builds the activity, stores it in the activity field and
 * blocks until the dashboard content is visible. Only then do the view, text and fragmentShown
 * helpers read from it. Assertions check rendered text, shared preferences, the clipboard, dialogs
 * and the requests the backend recorded. Several tests click a button and then wait for the screen
 * or the backend state to follow.
 */
package com.elnonix.app.dashboard

import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.elnonix.app.AppTest
import com.elnonix.app.R
import com.elnonix.app.data.api.ApiClient
import com.elnonix.app.ui.dashboard.DashboardFragment
import com.elnonix.app.ui.dashboard.InvoicesFragment
import com.elnonix.app.ui.dashboard.MainActivity
import com.elnonix.app.ui.dashboard.WalletFragment
import com.elnonix.app.ui.login.LoginActivity
import com.elnonix.stub.StubInvoice
import com.elnonix.stub.StubOffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.Date
import java.util.Locale

/** DashboardFragment inside MainActivity: account status, id copy, overdue invoices, speed, vouchers, offers. */
@RunWith(RobolectricTestRunner::class)
class DashboardTest : AppTest() {
    /**
     * Set by openDashboard. Every view helper below reads from it, so none of them may run before
     * that call.
     */
    private lateinit var activity: MainActivity

    /**
     * Sign-in happens before MainActivity is built, so the activity starts with a session. The
     * wait on layoutDashboardContent means the dashboard reply is already rendered when a test's
     * assertions run.
     */
    private fun openDashboard(): MainActivity {
        signIn()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { view<View>(R.id.layoutDashboardContent).visibility == View.VISIBLE }
        return activity
    }

    /**
     * Generic over the view type, so each caller picks the cast at the call site, as in
     * view<ProgressBar>. Asking for the wrong type fails with a ClassCastException.
     */
    private fun <T : View> view(id: Int): T = activity.findViewById(id)
    private fun text(id: Int) = view<TextView>(id).text.toString()
    private fun str(id: Int) = activity.getString(id)
    /**
     * Whichever fragment MainActivity holds in fragment_container. Tests use it to see navigation
     * from the dashboard to the invoices or wallet screen.
     */
    private fun fragmentShown() = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)

    /** The latest dialog once it is one of MainActivity.showCustomDialog's (title, message). */
    private fun customDialog(): Pair<String, String> {
        // Requiring tvDialogTitle means a showing dialog with a different layout does not end the
        // wait. Only a showing custom dialog does.
        waitUntil { ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<View>(R.id.tvDialogTitle) != null } == true }
        val d = ShadowDialog.getLatestDialog()
        return d.findViewById<TextView>(R.id.tvDialogTitle).text.toString() to d.findViewById<TextView>(R.id.tvDialogMessage).text.toString()
    }

    /**
     * Depth-first search that checks the root itself first, then each child in order, and returns
     * the first view of type cls, or null when none matches. It reaches the voucher dialog's
     * EditText by type rather than by id.
     */
    private fun <T : View> find(root: View, cls: Class<T>): T? = when {
        cls.isInstance(root) -> cls.cast(root)
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), cls) }
        else -> null
    }

    // ── Account status ──────────────────────────────────────────────────────

    @Test
    fun accountStatusShowsNameBalancePlanQuotaAndStatus() {
        // The expected expiry text below is formatted from this same value at minute precision. So
        // however the app reads the six-digit fraction, it must land on the same displayed minute.
        backend.state.expiresAt = LocalDateTime.now().plusDays(20).withNano(999_999_000) // sent as "….999999Z"
        openDashboard()
        assertEquals("Ahmed Ali", text(R.id.tvName))
        assertEquals("@demo", text(R.id.tvUsername))
        assertEquals("%.2f ج.م".format(500.0), text(R.id.tvBalance))
        assertEquals("Home 50", text(R.id.tvPlan))
        assertEquals("Prepaid", text(R.id.tvPlanTypeBadge))
        assertEquals(str(R.string.status_connected), text(R.id.tvScientificStatus))
        // 60 GB used of 250 GB
        assertEquals("24", text(R.id.tvMeterValue))
        assertEquals("%.2f".format(190.0), text(R.id.tvRemainingGB))
        assertEquals("%.2f".format(60.0), text(R.id.tvUsedGB))
        assertEquals("%.2f".format(250.0), text(R.id.tvTotalGB))
        // The expiry is turned into a Date in the device's default zone, then formatted with
        // Arabic month names and a 12-hour clock, the text the plan card must match exactly.
        val expiry = Date.from(backend.state.expiresAt.atZone(ZoneId.systemDefault()).toInstant())
        assertEquals("تنتهي في: " + SimpleDateFormat("d MMMM yyyy, h:mm a", Locale.forLanguageTag("ar")).format(expiry), text(R.id.tvExpirationInPlan))
        // An active, unexpired account shows no alert banner.
        assertEquals(View.GONE, view<View>(R.id.cardAlertBanner).visibility)
        // The dashboard load also stores currency, balance, user id and the raw reply in
        // preferences. The cached reply is checked only by searching it for the plan name.
        assertEquals("EGP", prefs().getString("app_currency", null))
        assertEquals(500f, prefs().getFloat("app_balance", 0f))
        assertEquals(1001, prefs().getInt("user_id", 0))
        assertTrue(prefs().getString("cached_dashboard_data", "")!!.contains("Home 50"))
    }

    @Test
    fun unlimitedPlanShowsUnlimitedMeter() {
        // Plan 3 with a null quota is the unlimited case. The meter shows a word instead of a
        // percentage, and the progress bar is full at 100.
        backend.state.planId = 3
        backend.state.quotaBytes = null
        openDashboard()
        assertEquals("Unlimited 100", text(R.id.tvPlan))
        assertEquals("FUP", text(R.id.tvPlanTypeBadge))
        assertEquals("Unlimited", text(R.id.tvMeterValue))
        assertEquals(100, view<ProgressBar>(R.id.progressMeter).progress)
    }

    @Test
    fun suspendedAccountShowsInvoicesBanner() {
        // The status override together with being offline gives a suspended account. The banner's
        // action then leads to invoices, and clicking it puts InvoicesFragment in the container.
        backend.state.statusOverride = "suspended"
        backend.state.online = false
        openDashboard()
        assertEquals(str(R.string.status_suspended), text(R.id.tvScientificStatus))
        assertEquals(View.VISIBLE, view<View>(R.id.cardAlertBanner).visibility)
        assertTrue(text(R.id.tvAlertMessage).contains("تعليق الخدمة"))
        assertEquals(str(R.string.my_invoices), text(R.id.btnAlertAction))
        view<View>(R.id.btnAlertAction).performClick()
        waitUntil { fragmentShown() is InvoicesFragment }
    }

    @Test
    fun expiredSubscriptionShowsRenewBannerThatOpensRenewal() {
        // A date one day in the past makes the subscription expired while still connected. The
        // banner's renew action opens the renewal sheet as a child fragment of DashboardFragment,
        // found by its tag.
        backend.state.expiresAt = LocalDateTime.now().minusDays(1).withNano(0)
        openDashboard()
        assertEquals(str(R.string.status_connected_expired), text(R.id.tvScientificStatus))
        assertEquals(str(R.string.renew_btn), text(R.id.btnAlertAction))
        view<View>(R.id.btnAlertAction).performClick()
        // The cast is made right after the click, because the dashboard fragment stays in the
        // container while the sheet opens as its child.
        val dashboard = fragmentShown() as DashboardFragment
        waitUntil { dashboard.childFragmentManager.findFragmentByTag("RenewalOptionsBottomSheet") != null }
    }

    @Test
    fun dashboardErrorReplyShowsErrorDialog() {
        // A server that does not know the dashboard route answers 404.
        ApiClient.setDynamicBaseUrl(backend.baseUrl + "v0/")
        // With the base URL pointing under v0/, the dashboard request fails. The error dialog
        // shows, and nothing is written to the dashboard cache.
        openDashboard()
        assertEquals(str(R.string.error) to str(R.string.error_loading_data), customDialog())
        assertNull(prefs().getString("cached_dashboard_data", null))
    }

    // ── Id copy ─────────────────────────────────────────────────────────────

    @Test
    fun tappingSubscriberIdCopiesIt() {
        openDashboard()
        // The badge prefixes the id with #, while the clip holds the bare id under the label
        // subscriber_id.
        assertEquals("#1001", text(R.id.tvSubscriberIdBadge))
        view<View>(R.id.layoutSubscriberIdStrip).performClick()
        val clip = (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("1001", clip.getItemAt(0).text.toString())
        assertEquals("subscriber_id", clip.description.label.toString())
        assertEquals("تم نسخ رقم المشترك: 1001", toast())
        assertEquals("✓ تم النسخ", text(R.id.tvCopySubscriberIdLabel))
        // Advancing the clock 1700 ms runs the delayed reset that restores the label. The test
        // needs that delay to be no longer than this.
        advance(1700)
        assertEquals("نسخ", text(R.id.tvCopySubscriberIdLabel))
    }

    // ── Overdue invoices ────────────────────────────────────────────────────

    private fun confirmPayment(): Dialog {
        // Opens the payment confirmation through the quick pay button and returns it already
        // showing. Callers then click btnInvoiceConfirmPay on it.
        view<View>(R.id.btnQuickPayInvoice).performClick()
        val confirm = ShadowDialog.getLatestDialog()
        assertTrue(confirm.isShowing)
        return confirm
    }

    @Test
    fun singleOverdueInvoiceIsPaidAfterConfirmation() {
        openDashboard()
        assertEquals(View.VISIBLE, view<View>(R.id.cardOverdueInvoices).visibility)
        // With the default invoices, only INV-0002 is overdue. The card totals its 114.00, and the
        // button offers a single payment of that amount.
        assertEquals("114.00 EGP", text(R.id.tvOverdueTotalAmount))
        assertEquals("سداد الآن (114.00 EGP)", text(R.id.btnQuickPayInvoice))
        val confirm = confirmPayment()
        assertEquals("فاتورة رقم #INV-0002", confirm.findViewById<TextView>(R.id.tvInvoiceNumberBadge).text.toString())
        confirm.findViewById<View>(R.id.btnInvoiceConfirmPay).performClick()
        waitUntil { view<View>(R.id.cardOverdueInvoices).visibility == View.GONE }
        assertEquals(str(R.string.invoice_paid_success), toast())
        // The pay request carries the invoice amount in its JSON body. The backend balance drops
        // from 500 to 500 - 114 = 386.
        assertEquals(114.0, backend.lastRequest("subscriber/invoices/2/pay")!!.json!!.get("amount").asDouble, 0.001)
        assertEquals(386.0, backend.state.balance, 0.001)
    }

    @Test
    fun severalOverdueInvoicesArePaidTogether() {
        // Adds a second invoice due yesterday, so two are overdue: 114.00 + 50.00 + 7.00 = 171.00.
        // The button switches to paying all.
        backend.state.invoices += StubInvoice(3, "INV-0003", 50.0, 7.0, "Extra 10 GB", dueDate = LocalDate.now().minusDays(1))
        openDashboard()
        assertEquals("سداد الكل (171.00 EGP)", text(R.id.btnQuickPayInvoice))
        val confirm = confirmPayment()
        assertEquals("سداد جميع الفواتير المستحقة (2 فواتير)", confirm.findViewById<TextView>(R.id.tvInvoiceNumberBadge).text.toString())
        confirm.findViewById<View>(R.id.btnInvoiceConfirmPay).performClick()
        // Paying several invoices goes through one pay-all request. It ends with the success
        // dialog carrying the server's message rather than a toast.
        assertEquals(str(R.string.op_success) to "Paid 2 invoices (171.00 EGP)", customDialog())
        waitUntil { view<View>(R.id.cardOverdueInvoices).visibility == View.GONE }
        assertEquals(1, backend.requestsTo("subscriber/invoices/pay-all").size)
        assertTrue(backend.state.invoices.all { it.remaining == 0.0 })
    }

    @Test
    fun payingAnInvoiceThatIsNoLongerDueShowsTheServerMessage() {
        openDashboard()
        val confirm = confirmPayment()
        // Paid elsewhere while the dashboard was open.
        backend.state.invoices.forEach { it.reversed = true }
        // The server now refuses the payment. Its message reaches the user as a toast, and the
        // backend balance stays at 500.
        confirm.findViewById<View>(R.id.btnInvoiceConfirmPay).performClick()
        waitUntil { toast() == "This invoice is already paid." }
        assertEquals(500.0, backend.state.balance, 0.001)
    }

    @Test
    fun shortBalanceOffersTopUpInsteadOfPaying() {
        // A balance of 40 against 114 due leaves 114 - 40 = 74 short. The button therefore offers
        // a top-up of 74 and opens WalletFragment with required_amount 74 and auto_renew false.
        backend.state.balance = 40.0
        openDashboard()
        assertEquals("شحن المتبقي (74.00 EGP)", text(R.id.btnQuickPayInvoice))
        view<View>(R.id.btnQuickPayInvoice).performClick()
        waitUntil { fragmentShown() is WalletFragment }
        val args = fragmentShown()!!.requireArguments()
        assertEquals(74.0, args.getDouble("required_amount"), 0.001)
        assertEquals(false, args.getBoolean("auto_renew", true))
        // On this path no invoice route is called at all.
        assertTrue(backend.requests.none { it.route.startsWith("subscriber/invoices") })
    }

    // ── Speed ───────────────────────────────────────────────────────────────

    @Test
    fun speedChangeSendsSignedOffset() {
        openDashboard()
        val seek = view<android.widget.SeekBar>(R.id.seekBarSpeed)
        // The bar has positions 0 to 70, and position p stands for an offset of p - 50 percent,
        // shown as 100 + p - 50. The default 50 is 100%, the ends are -50% and +20%, and 30 shows
        // 80% and saves an offset of -20.
        assertEquals(70, seek.max)
        assertEquals(50, seek.progress)
        assertEquals("100%", text(R.id.tvSpeedPercent))
        assertEquals("-50%", text(R.id.tvMinSpeed))
        assertEquals("+20%", text(R.id.tvMaxSpeed))
        seek.progress = 30
        assertEquals("80%", text(R.id.tvSpeedPercent))
        view<View>(R.id.btnSaveSpeed).performClick()
        waitUntil { backend.lastRequest("subscriber/speed/update") != null }
        // The saved value is the signed offset as a form field, not the displayed percentage.
        assertEquals("-20", backend.lastRequest("subscriber/speed/update")!!.form["speed_percentage"])
        waitUntil { backend.state.speedPercentage == -20 }

        // Once the backend is shut down, saving again fails, and the failure text reaches the user
        // as a toast starting with Error: .
        backend.shutdown() // the connection is lost
        view<View>(R.id.btnSaveSpeed).performClick()
        waitUntil { toast()?.startsWith("Error: ") == true }
    }

    // ── Vouchers ────────────────────────────────────────────────────────────

    private fun rechargeCard(code: String) {
        // Opens the voucher dialog, types the code into the first EditText found under its decor
        // view and presses the positive button. The result appears as a custom dialog.
        view<View>(R.id.btnRechargeVoucher).performClick()
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        find(dialog.window!!.decorView, EditText::class.java)!!.setText(code)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun voucherAccountRechargesAnotherCard() {
        // A voucher account shows voucher actions and a fixed welcome text. It hides the renew
        // button, the family control and the offers.
        backend.state.isVoucherUser = true
        openDashboard()
        assertEquals("مرحباً، كرت مستخدم", text(R.id.tvWelcome))
        assertEquals(View.VISIBLE, view<View>(R.id.layoutVoucherActions).visibility)
        assertEquals(View.GONE, view<View>(R.id.btnRenew).visibility)
        assertEquals(View.GONE, view<View>(R.id.cardFamilyControl).visibility)
        assertEquals(View.GONE, view<View>(R.id.cardOffersSpotlight).visibility)
        rechargeCard("111122223333")
        assertEquals("نجاح" to "Recharged 100.00 EGP", customDialog())
        assertEquals("111122223333", backend.lastRequest("subscriber/voucher/redeem")!!.form["voucher_code"])
        // A 100.00 recharge takes the balance from 500 to 500 + 100 = 600. The balance text is
        // waited on because it changes only after the redeem reply.
        waitUntil { text(R.id.tvBalance) == "%.2f ج.م".format(600.0) }
    }

    @Test
    fun voucherRechargeWithUsedCardShowsServerMessage() {
        backend.state.isVoucherUser = true
        openDashboard()
        // The server refuses this code as already used. Its message shows in the error dialog, and
        // the backend balance stays at 500.
        rechargeCard("000000000000")
        assertEquals("خطأ" to "This voucher has already been used.", customDialog())
        assertEquals(500.0, backend.state.balance, 0.001)
    }

    @Test
    fun expiredVoucherCardLogsOutOfHotspotForNewCard() {
        backend.state.isVoucherUser = true
        // For an expired voucher account, the banner offers a new card. btnNewCard logs out of the
        // hotspot, clears the stored token, starts LoginActivity and finishes MainActivity.
        backend.state.expiresAt = LocalDateTime.now().minusDays(1).withNano(0)
        openDashboard()
        assertEquals("كرت جديد", text(R.id.btnAlertAction))
        view<View>(R.id.btnNewCard).performClick()
        // The first started intent is MainActivity's notification permission request.
        val started = mutableListOf<String?>()
        waitUntil {
            // On each wait pass, every started intent is drained in order until
            // nextStartedActivity returns null, and the class names are collected. LoginActivity
            // is then found even behind earlier intents and even if it starts later.
            generateSequence { shadowOf(activity).nextStartedActivity }.forEach { started += it.component?.className }
            LoginActivity::class.java.name in started
        }
        assertTrue(backend.state.hotspotLoggedOut)
        assertNull(prefs().getString("token", null))
        assertTrue(activity.isFinishing)
    }

    // ── Offers ──────────────────────────────────────────────────────────────

    @Test
    fun offersShowAtMostFourChipsWithCycleLabels() {
        // Replaces the offers with five of 1, 3, 4, 6 and 12 months. Only the first four become
        // chips, so the 12-month offer is left out. Months with a cycle string use that string,
        // while 4 has none and is labelled with the number itself.
        backend.state.offers.clear()
        listOf(1 to "Free router", 3 to "5% discount", 4 to "Extra 20 GB", 6 to "One free month", 12 to "Two free months")
            .forEachIndexed { i, (months, reward) -> backend.state.offers += StubOffer(i + 1, "Offer $i", months, reward) }
        openDashboard()
        assertEquals(View.VISIBLE, view<View>(R.id.cardOffersSpotlight).visibility)
        val chips = view<LinearLayout>(R.id.layoutOffersChipsContainer)
        val texts = (0 until chips.childCount).map { (chips.getChildAt(it) as TextView).text.toString() }
        assertEquals(listOf(
            "${str(R.string.cycle_1_month)}: Free router", "${str(R.string.cycle_3_months)}: 5% discount",
            "4 شهر: Extra 20 GB", "${str(R.string.cycle_6_months)}: One free month"
        ), texts)
    }
}
