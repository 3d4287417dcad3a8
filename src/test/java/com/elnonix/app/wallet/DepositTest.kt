/*
 * Exercises adding balance from WalletFragment, using the WalletScreenTest base to open the wallet
 * and await dialogs, toasts and balances. A top-up passes through the methods dialog (tabs, method
 * rows and a card for a pending reference code), then the details dialog where channel and amount
 * are picked, then a result state, a web payment page or a success message. Each test checks both
 * the dialogs and what reached the backend: deposit form fields, preview queries, status polls and
 * verify calls. Payments complete by marking the backend's deposit paid, then polling, tapping
 * verify or following the page's callback.
 */
package com.elnonix.app.wallet

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.elnonix.app.R
import com.elnonix.app.ui.dashboard.WalletFragment
import com.elnonix.stub.StubDeposit
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Adding balance from the wallet: methods dialog, details dialog and each way of paying. */
@RunWith(RobolectricTestRunner::class)
class DepositTest : WalletScreenTest() {

    /**
     * Tapping add balance loads the methods and opens the dialog that holds rvPaymentMethods.
     */
    private fun openMethods(): Dialog {
        screen<Button>(R.id.btnAddBalance).performClick()
        return awaitDialog(R.id.rvPaymentMethods)
    }

    /** Picks method row [row] (after tapping [tab], if given) and returns the details dialog. */
    private fun openDetails(tab: Int? = null, row: Int = 0): Dialog {
        // Each tab lists its own methods, so a non-default tab must be tapped before a row is
        // picked.
        val methods = openMethods()
        tab?.let { methods.findViewById<View>(it).performClick() }
        methods.findViewById<RecyclerView>(R.id.rvPaymentMethods).rows()[row].performClick()
        return awaitDialog(R.id.btnConfirmDeposit)
    }

    /**
     * Picks the channel first, then types the amount, then confirms; with no channel the dialog's
     * default one is used.
     */
    private fun Dialog.submit(amount: String, channel: Int? = null) {
        channel?.let { findViewById<View>(it).performClick() }
        findViewById<EditText>(R.id.etAmount).setText(amount)
        findViewById<View>(R.id.btnConfirmDeposit).performClick()
    }

    private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Dialog.shows(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    private fun lastDeposit() = backend.state.deposits.values.last()

    @Test
    fun methodsThenDetailsWithADebouncedFeePreview() {
        openWallet()
        val methods = openMethods()
        assertTrue(methods.shows(R.id.cardPaymentTabs))
        val rows = methods.findViewById<RecyclerView>(R.id.rvPaymentMethods).rows()
        assertEquals(1, rows.size) // the online tab lists only the yallacash method
        assertEquals("YallaCash", rows[0].findViewById<TextView>(R.id.tvMethodName).text.toString())
        // The 2.0% fee shown here gives the 2.00 fee on 100 below.
        assertEquals("رسوم: 2.0%", rows[0].findViewById<TextView>(R.id.tvMethodFeeBadge).text.toString())

        rows[0].performClick()
        val details = awaitDialog(R.id.btnConfirmDeposit)
        assertFalse(methods.isShowing)
        assertEquals("Fawry", details.text(R.id.tvMethodName)) // the default channel's title
        // The sender phone is prefilled with the subscriber's phone.
        assertEquals(backend.state.phone, details.text(R.id.etSenderPhone))
        for (ch in listOf(R.id.btnChannelFawry, R.id.btnChannelWallet, R.id.btnChannelVisa, R.id.btnChannelLink)) assertTrue(details.shows(ch))

        val amount = details.findViewById<EditText>(R.id.etAmount)
        // Three quick edits followed by 249 ms send nothing, and one more millisecond (250 ms
        // after the last edit) sends one preview, so the amounts 1 and 10 are never asked about.
        amount.setText("1"); amount.setText("10"); amount.setText("100")
        advance(249)
        assertTrue(backend.requestsTo("subscriber/wallet/deposit-preview").isEmpty())
        advance(1)
        waitUntil { details.shows(R.id.cardDepositTaxBreakdown) }
        val previews = backend.requestsTo("subscriber/wallet/deposit-preview")
        assertEquals(1, previews.size)
        // The amount goes as a decimal string, 100 becoming 100.0, with the chosen method's id.
        assertEquals(mapOf("amount" to "100.0", "payment_method_id" to "1"), previews[0].query)
        assertEquals("+2.00 EGP", details.text(R.id.tvPreviewFeeAmount))
        // 100 plus 2% of 100 gives 102.00.
        assertEquals("102.00 EGP", details.text(R.id.tvPreviewTotalPayable))
        // The tax row stays hidden when the preview has no tax.
        assertFalse(details.shows(R.id.rowPreviewTax))
    }

    @Test
    fun shortPhoneZeroAmountAndSmallWalletPaymentAreNotSent() {
        openWallet()
        val details = openDetails()
        // Six digits are too few: the phone field shows phone_invalid_error and no deposit request
        // is sent.
        details.findViewById<EditText>(R.id.etSenderPhone).setText("010 123")
        details.submit("100")
        assertEquals(activity.getString(R.string.phone_invalid_error), details.findViewById<TextInputLayout>(R.id.tilSenderPhone).error.toString())

        // Spaces, dashes and the +20 prefix are accepted, and the next submit clears the phone
        // error.
        details.findViewById<EditText>(R.id.etSenderPhone).setText("+20 101-234-5678")
        details.submit("0")
        assertNull(details.findViewById<TextInputLayout>(R.id.tilSenderPhone).error)
        assertEquals(activity.getString(R.string.amount_invalid_error), toast())

        // The mobile-wallet channel has its own minimum; 5 is below it and is refused with a toast
        // before any request.
        details.submit("5", R.id.btnChannelWallet)
        assertEquals("⚠️ الحد الأدنى للشحن عبر المحافظ الإلكترونية هو 10 ج.م", toast())
        assertTrue(backend.requestsTo("subscriber/wallet/deposit").isEmpty())
        assertTrue(details.isShowing)
    }

    @Test
    fun rejectedDepositShowsTheServersMessageAndKeepsTheDialog() {
        openWallet()
        val details = openDetails()
        backend.state.methods[0].channels["fawry"] = false // switched off after the list was loaded
        details.submit("100")
        // The server's own message becomes the toast, and the input state stays so the user can
        // try again.
        waitUntil { toast() == "This payment channel is not available." }
        assertTrue(details.isShowing)
        assertTrue(details.shows(R.id.layoutInputState))
    }

    @Test
    fun noPaymentMethodsShowsAToast() {
        backend.state.methods.clear()
        openWallet()
        screen<Button>(R.id.btnAddBalance).performClick()
        waitUntil { toast() == "لا توجد وسائل دفع متاحة حالياً" }
        // The methods dialog is never opened when the list is empty.
        assertNull(openDialog(R.id.rvPaymentMethods))
    }

    @Test
    fun fawryReferenceIsShownAndPollingConfirmsThePayment() {
        openWallet()
        val details = openDetails()
        details.submit("100")
        waitUntil { details.shows(R.id.layoutFawryResultState) }
        val deposit = lastDeposit()
        val form = backend.lastRequest("subscriber/wallet/deposit")!!.form
        // The default channel's form: the subscriber's phone, 100.0, its mode value and method id
        // 1.
        assertEquals(mapOf("phone" to backend.state.phone, "amount" to "100.0", "mode" to "fawry", "payment_method_id" to "1"), form)
        // The code shown is the reference the backend made for this deposit.
        assertEquals(deposit.reference, details.text(R.id.tvFawryCode))
        // The badge shows 100 plus the 2.00 fee, 102.00.
        assertEquals("المبلغ المطلوب سداده: 102.00 ج.م (رسوم 2.00)", details.text(R.id.tvFawryAmountBadge))

        // Within 3000 ms exactly one status check has been made.
        advance(3000)
        waitUntil { backend.requestsTo("subscriber/wallet/deposit-status/${deposit.id}").size == 1 }
        assertTrue(details.isShowing) // not paid yet
        backend.state.markDepositPaid(deposit.id) // paid at an outlet
        assertEquals("تم تأكيد السداد وإيداع الرصيد في محفظتك بنجاح!", awaitMessage("تمت العملية بنجاح!", stepMs = 1000))
        assertFalse(details.isShowing)
        // 600 here and 550 in the mobile-wallet test both fit one starting balance plus the typed
        // amount, so the 2.00 fee is not credited.
        awaitBalance(600.0)
    }

    @Test
    fun fawryPollingStopsWhenLeavingTheWallet() {
        openWallet()
        val details = openDetails()
        details.submit("100")
        waitUntil { details.shows(R.id.layoutFawryResultState) }
        // Closing the result and switching to home removes WalletFragment while the reference is
        // still unpaid.
        details.findViewById<View>(R.id.btnDoneFawry).performClick()
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.nav_home
        waitUntil { activity.supportFragmentManager.findFragmentById(R.id.fragment_container) !is WalletFragment }
        // 9000 ms is three times the 3000 ms used above, and no status check may be sent in it.
        advance(9000)
        val polled = { backend.requestsTo("subscriber/wallet/deposit-status/${lastDeposit().id}").isNotEmpty() }
        runCatching { waitUntil(500, polled) } // a poll, if one were still running, would arrive within this
        // runCatching stops the timed-out wait from failing the test; the real check is that no
        // status request was made.
        assertFalse(polled())
    }

    @Test
    fun mobileWalletWaitsThenVerifiesAndDialsUssd() {
        openWallet()
        val details = openDetails()
        details.submit("50", R.id.btnChannelWallet)
        waitUntil { details.shows(R.id.layoutWalletWaitingState) }
        // This channel sends mode wallet in the same deposit form.
        assertEquals("wallet", backend.lastRequest("subscriber/wallet/deposit")!!.form["mode"])

        details.findViewById<View>(R.id.btnUssdVodafone).performClick()
        // ACTION_DIAL only fills in the dialer; the USSD code is carried as the data URI's
        // scheme-specific part.
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("*9*7#", dial.data?.schemeSpecificPart)

        details.findViewById<View>(R.id.btnVerifyWalletNow).performClick()
        // Before the deposit is paid, verifying gives the not-yet-confirmed toast and keeps the
        // waiting state.
        waitUntil { toast()?.startsWith("لم يتم تأكيد الخصم بعد") == true }
        backend.state.markDepositPaid(lastDeposit().id) // PIN entered on the phone
        details.findViewById<View>(R.id.btnVerifyWalletNow).performClick()
        assertEquals("تم تأكيد الخصم وإيداع الرصيد في محفظتك بنجاح!", awaitMessage("تمت العملية بنجاح!"))
        assertFalse(details.isShowing)
        awaitBalance(550.0)

        // Status checks are counted after success; none may follow, so the background check ends
        // once the deposit is confirmed.
        val checks = { backend.requestsTo("subscriber/wallet/deposit-status/${lastDeposit().id}").size }
        val before = checks()
        advance(3000)
        runCatching { waitUntil(500) { checks() > before } } // the background check, if it still ran, would ask again
        assertEquals(before, checks())
    }

    @Test
    fun cardPaymentPageLoadsTheUrlAndItsCallbackVerifies() {
        openWallet()
        val details = openDetails()
        details.submit("100", R.id.btnChannelVisa)
        // The card channel swaps the details dialog for a web page dialog that loads the deposit's
        // paymentUrl.
        val page = awaitDialog(R.id.webViewPayment)
        assertFalse(details.isShowing)
        val deposit = lastDeposit()
        val web = page.findViewById<WebView>(R.id.webViewPayment)
        assertEquals(deposit.paymentUrl, shadowOf(web).lastLoadedUrl)
        // The subtitle shows 102.00, the 100 plus its 2% fee.
        assertEquals("المبلغ: 102.00 ج.م • اتصال بنكي مشفر 256-bit", page.text(R.id.tvInAppPaymentSubtitle))

        // Verifying before payment keeps the page open with a pending toast.
        page.findViewById<View>(R.id.btnInAppVerifyNow).performClick()
        waitUntil { toast() == "العملية لم تكتمل بعد أو قيد المراجعة في البنك" }
        assertTrue(page.isShowing)

        backend.state.markDepositPaid(deposit.id) // paid on the page, which then redirects to its callback
        // A URL that only carries callback_url as a query parameter is not treated as the callback
        // and loads normally (false).
        assertFalse(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, navigation("${deposit.paymentUrl}?callback_url=https%3A%2F%2Fshop.example%2Fdone")))
        // A path ending in /callback is intercepted (true) and starts verification.
        val blocked = shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, navigation("${deposit.paymentUrl}/callback?status=paid"))
        assertTrue(blocked)
        assertEquals("تم تأكيد عملية الدفع وإيداع الرصيد في محفظتك بنجاح!", awaitMessage("تم السداد بنجاح!"))
        assertFalse(page.isShowing)
        // Two status checks: one from the early verify tap, one from the callback.
        assertEquals(2, backend.requestsTo("subscriber/wallet/deposit-status/${deposit.id}").size)
        awaitBalance(600.0)
    }

    /**
     * A main-frame GET redirect with no headers, enough for shouldOverrideUrlLoading to read its
     * URL.
     */
    private fun navigation(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = true
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun manualTransferIsRecordedWithoutAChannel() {
        openWallet()
        val details = openDetails(tab = R.id.btnTabManual)
        // The manual tab's method shows the receiver phone and notes from the backend, and its
        // confirm button uses confirm_transfer_btn.
        assertEquals("Vodafone Cash", details.text(R.id.tvMethodName))
        assertEquals("01000000000", details.text(R.id.tvReceiverPhone))
        assertEquals("Send the amount, then confirm here", details.text(R.id.tvNotes))
        assertEquals(activity.getString(R.string.confirm_transfer_btn), details.text(R.id.btnConfirmDeposit))

        details.submit("75")
        assertEquals("Your deposit request was received and is awaiting review.", awaitMessage(activity.getString(R.string.op_success)))
        // A manual transfer sends method id 2 and no mode field, unlike the channel deposits.
        assertEquals(mapOf("phone" to backend.state.phone, "amount" to "75.0", "payment_method_id" to "2"),
            backend.lastRequest("subscriber/wallet/deposit")!!.form)
        assertTrue(backend.requestsTo("subscriber/wallet/deposit-preview").isEmpty()) // no top-up tax, no fee preview
        assertFalse(details.isShowing)
        // The backend keeps the manual deposit pending for review instead of crediting it.
        assertEquals("pending", lastDeposit().status)
    }

    private fun seedPendingFawry() {
        // Deposit 50, for 100.0 with 2.0 beside it, pending under code 900000050 for the
        // subscriber's phone.
        backend.state.deposits[50] = StubDeposit(50, 100.0, 2.0, 0.0, "fawry", 1, backend.state.phone, "900000050")
    }

    @Test
    fun pendingFawryCodeIsVerifiedFromTheMethodsDialog() {
        seedPendingFawry()
        openWallet()
        val methods = openMethods()
        // A pending reference on the backend makes the methods dialog show its card with code and
        // amount.
        assertTrue(methods.shows(R.id.cardActivePendingFawry))
        assertEquals("900000050", methods.text(R.id.tvPendingFawryCode))
        assertEquals("100.00 EGP", methods.text(R.id.tvPendingFawryAmount))

        methods.findViewById<View>(R.id.btnVerifyPendingFawry).performClick()
        // An unpaid deposit leaves the dialog open with the server's pending message.
        waitUntil { toast() == "The payment is still pending." }
        assertTrue(methods.isShowing)
        backend.state.markDepositPaid(50)
        methods.findViewById<View>(R.id.btnVerifyPendingFawry).performClick()
        assertEquals("Payment confirmed.", awaitMessage("تم السداد بنجاح! 🎉"))
        // This card verifies through the deposit's verify route, once per tap, not through the
        // status route.
        assertEquals(2, backend.requestsTo("subscriber/wallet/deposit/50/verify").size)
        assertFalse(methods.isShowing)
        awaitBalance(600.0)
    }

    @Test
    fun leavingTheWalletWhileAFawryCodeIsVerifiedShowsNoError() {
        seedPendingFawry()
        openWallet()
        val methods = openMethods()
        synchronized(backend.state) { // the stand-in holds its answer until the wallet is gone
            methods.findViewById<View>(R.id.btnVerifyPendingFawry).performClick()
            waitUntil { backend.lastRequest("subscriber/wallet/deposit/50/verify") != null }
            activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.nav_home
            waitUntil { activity.supportFragmentManager.findFragmentById(R.id.fragment_container) !is WalletFragment }
        }
        // The held answer arrives after the wallet is gone, and no toast may come of it.
        advance(1000)
        assertNull(toast())
    }

    @Test
    fun pendingFawryCodeReopensWithTheAmountToPay() {
        seedPendingFawry()
        openWallet()
        openMethods().findViewById<View>(R.id.btnResumePendingFawry).performClick()
        // Resuming opens the result view for the saved code, awaited by its amount badge.
        val code = awaitDialog(R.id.tvFawryAmountBadge)
        assertEquals("900000050", code.text(R.id.tvFawryCode))
        // 102.00 is the 100.00 amount plus the 2.0 seeded with it.
        assertEquals("المبلغ المطلوب سداده: 102.00 EGP", code.text(R.id.tvFawryAmountBadge))
    }

    @Test
    fun pendingFawryCodeIsCancelledAfterConfirmation() {
        seedPendingFawry()
        openWallet()
        val methods = openMethods()
        methods.findViewById<View>(R.id.btnCancelPendingFawry).performClick()
        // Cancelling asks first in an AlertDialog; its positive button confirms.
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { toast() == "تم إلغاء كود فوري بنجاح" }
        // The still-open methods dialog hides the pending card, and the backend marks the deposit
        // cancelled.
        assertFalse(methods.shows(R.id.cardActivePendingFawry))
        assertEquals("cancelled", backend.state.deposits[50]!!.status)
    }

    @Test
    fun topUpInRenewalModeRenewsAutomatically() {
        backend.state.balance = 200.0 // Home 50 with tax costs 342
        val expires = backend.state.expiresAt
        // These arguments put the wallet in renewal mode: 142 is the shortfall, 342 minus the 200
        // balance.
        openWallet(Bundle().apply {
            putBoolean("auto_renew", true); putDouble("required_amount", 142.0); putString("target_plan_name", "Home 50")
            putInt("target_cycles", 1); putString("target_mode", "lump_sum")
        })
        val methods = awaitDialog(R.id.rvPaymentMethods) // opens by itself
        // The renewal card names the plan with its single cycle.
        assertEquals("Home 50 (1 شهر)", methods.text(R.id.tvAutoRenewPlanName))
        assertEquals("142.00 ج.م", methods.text(R.id.tvAutoRenewAmount))
        assertEquals(context.resources.displayMetrics.widthPixels, methods.window!!.decorView.width) // not squeezed by its header

        methods.findViewById<RecyclerView>(R.id.rvPaymentMethods).rows()[0].performClick()
        val details = awaitDialog(R.id.btnConfirmDeposit)
        // The amount field is prefilled with the 142.00 shortfall.
        assertEquals("142.00", details.text(R.id.etAmount))
        assertEquals("تجديد تلقائي بعد الشحن", details.text(R.id.tvRenewalDeficitTitle))
        details.findViewById<View>(R.id.btnConfirmDeposit).performClick()
        waitUntil { details.shows(R.id.layoutFawryResultState) }
        // In renewal mode the result state also shows the auto-renew badge.
        assertTrue(details.shows(R.id.cardFawryAutoRenewBadge))

        backend.state.markDepositPaid(lastDeposit().id)
        // The next poll finds the deposit paid and starts the renewal.
        advance(3000)
        assertEquals("تم تجديد اشتراكك في (Home 50) بنجاح فوري!", awaitMessage("تم تجديد الاشتراك!"))
        // The renew request carries the cycles and mode given in the arguments.
        assertEquals(mapOf("cycles" to "1", "multi_cycle_mode" to "lump_sum"), backend.lastRequest("subscriber/renew")!!.form)
        // 200 + 142 = 342, all spent on the renewal, leaves exactly 0.
        assertEquals(0.0, backend.state.balance, 0.001)
        assertTrue(backend.state.expiresAt.isAfter(expires))
        awaitBalance(0.0)
    }
}
