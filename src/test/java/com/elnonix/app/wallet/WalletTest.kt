package com.elnonix.app.wallet

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.elnonix.app.AppTest
import com.elnonix.app.R
import com.elnonix.app.ui.dashboard.CustomScannerActivity
import com.elnonix.app.ui.dashboard.MainActivity
import com.elnonix.app.ui.dashboard.PeerOperationsActivity
import com.elnonix.app.ui.dashboard.WalletFragment
import com.elnonix.stub.StubTx
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.Date
import java.util.Locale

/** MainActivity with its wallet tab open, and the dialog lookups the wallet tests share. */
abstract class WalletScreenTest : AppTest() {
    /**
     * Set only by openWallet, so every helper below needs openWallet to have run first.
     */
    protected lateinit var activity: MainActivity
    /**
     * Looked up again on every access; the cast throws if the container holds any fragment other
     * than WalletFragment.
     */
    protected val wallet: WalletFragment
        get() = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as WalletFragment

    /** Signs in, starts MainActivity and opens the wallet: by the bottom tab, or with [args] as the renewal path does. */
    protected fun openWallet(args: Bundle? = null) {
        // Sign-in runs before the activity is built, so MainActivity's setup already sees the
        // signed-in state.
        signIn()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        if (args == null) activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.nav_wallet
        else activity.navigateToTab(R.id.nav_wallet, args)
        // The safe cast and null-safe chain let the check simply fail (and retry) while the
        // fragment or its view is not attached yet.
        waitUntil {
            val content = (activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as? WalletFragment)
                ?.view?.findViewById<View>(R.id.layoutWalletContent)
            // A recorded request alone is not enough, because the response is handled later; the
            // visible content marks the point where loading has finished.
            backend.requestsTo("subscriber/wallet").isNotEmpty() && content?.visibility == View.VISIBLE
        }
    }

    /**
     * requireView throws if the wallet has no view, so call this only after openWallet.
     */
    protected fun <T : View> screen(id: Int): T = wallet.requireView().findViewById(id)

    /** "%.2f <currency>" as the wallet shows a balance (EGP is shown as ج.م). */
    protected fun money(amount: Double) = String.format("%.2f %s", amount, "ج.م")

    /**
     * Takes the most recently shown dialog that is still showing and contains [id], or null when
     * there is none.
     */
    protected fun openDialog(id: Int): Dialog? =
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }

    protected fun awaitDialog(id: Int): Dialog {
        waitUntil { openDialog(id) != null }
        return openDialog(id)!!
    }

    /**
     * Matches only dialogs that have an OK button and whose title text equals [title] exactly.
     */
    private fun message(title: String): Dialog? = ShadowDialog.getShownDialogs().lastOrNull {
        it.isShowing && it.findViewById<View>(R.id.btnDialogOk) != null &&
            it.findViewById<TextView>(R.id.tvDialogTitle).text.toString() == title
    }

    /** Waits for MainActivity.showCustomDialog's dialog titled [title] (moving the clock on by [stepMs] each round) and returns its message. */
    protected fun awaitMessage(title: String, stepMs: Long = 0): String {
        // A positive [stepMs] moves the clock before each check, which lets dialogs shown after a
        // delay appear.
        waitUntil { if (stepMs > 0) advance(stepMs); message(title) != null }
        return message(title)!!.findViewById<TextView>(R.id.tvDialogMessage).text.toString()
    }

    /**
     * Compares the rendered text, so the amount must match money's two-decimal format.
     */
    protected fun awaitBalance(amount: Double) = waitUntil { screen<TextView>(R.id.tvWalletBalance).text.toString() == money(amount) }

    /** Lays the list out and returns its rows. */
    protected fun RecyclerView.rows(): List<View> {
        // RecyclerView creates row views only during a layout pass, so it is measured at 1080 px
        // wide and up to 6000 px high first; rows below that height would not be returned.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, measuredHeight)
        return (0 until childCount).map { getChildAt(it) }
    }
}

@RunWith(RobolectricTestRunner::class)
class WalletTest : WalletScreenTest() {

    /**
     * Fills the voucher field and taps Recharge, the same way a user would.
     */
    private fun rechargeTyped(code: String) {
        screen<EditText>(R.id.etVoucherCode).setText(code)
        screen<Button>(R.id.btnRecharge).performClick()
    }

    @Test
    @Config(qualifiers = "ar") // the device language decides the row titles
    fun balanceAndTransactionsAreListedWithSignAndColour() {
        val now = LocalDateTime.now().withNano(0)
        // The balance is set to 158, separately from the seeded transactions, and the card shows
        // this value as it is.
        backend.state.balance = 158.0
        backend.state.transactions += StubTx("renew", -342.0, "Renewal of Home 50 (1 months)", now.minusDays(3))
        // The row still shows a minus sign and red text, so the sign shown comes from the
        // transaction type, not from the stored amount.
        backend.state.transactions += StubTx("plan", 171.0, "Subscription to Basic 20", now.minusDays(2)) // absolute amount
        // The empty description makes the first row hide its description view (checked below).
        backend.state.transactions += StubTx("voucher", 100.0, "", now.minusHours(5))
        openWallet()

        assertEquals(money(158.0), screen<TextView>(R.id.tvWalletBalance).text.toString())
        // Loading the wallet saves the currency and the subscriber phone to the preferences.
        assertEquals("EGP", prefs().getString("app_currency", null))
        assertEquals(backend.state.phone, prefs().getString("user_phone", null))

        val rows = screen<RecyclerView>(R.id.rvTransactionHistory).rows()
        // Three seeded rows plus the opening deposit of 500 that the backend already holds.
        assertEquals(4, rows.size)
        val green = ContextCompat.getColor(activity, R.color.status_success)
        val red = ContextCompat.getColor(activity, R.color.status_error)
        fun row(i: Int, id: Int) = rows[i].findViewById<TextView>(id)
        // Newest first: voucher, plan, renew, the opening deposit
        val expected = listOf(
            Triple("شحن كرت", "+ 100.00 ج.م", green), Triple("اشتراك باقة", "- 171.00 ج.م", red),
            Triple("تجديد باقة", "- 342.00 ج.م", red), Triple("إيداع رصيد", "+ 500.00 ج.م", green)
        )
        expected.forEachIndexed { i, (title, amount, colour) ->
            assertEquals(title, row(i, R.id.tvTransType).text.toString())
            assertEquals(amount, row(i, R.id.tvTransAmount).text.toString())
            assertEquals(colour, row(i, R.id.tvTransAmount).currentTextColor)
        }
        assertEquals(View.GONE, row(0, R.id.tvTransDesc).visibility)
        assertEquals("Subscription to Basic 20", row(1, R.id.tvTransDesc).text.toString())
        // The server's UTC time is shown in local time
        val local = Date.from(now.minusDays(2).atZone(ZoneId.systemDefault()).toInstant())
        // The backend sends created_at in UTC; the row must show it again in the device's zone, to
        // the minute.
        assertEquals(SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(local), row(1, R.id.tvTransDate).text.toString())
    }

    @Test
    fun unreachableServerShowsErrorInsteadOfBalance() {
        openWallet()
        // With the server stopped, the reload below fails at the network level.
        backend.shutdown()
        wallet.loadWalletData(wallet.view)
        // The failure shows the text "Error" in the balance field instead of a number, and the
        // content stays visible.
        waitUntil { screen<TextView>(R.id.tvWalletBalance).text.toString() == "Error" }
        assertEquals(View.VISIBLE, screen<View>(R.id.layoutWalletContent).visibility)
    }

    @Test
    fun typedVoucherIsRechargedAndTheWalletReloaded() {
        openWallet()
        // The surrounding spaces are removed before sending; the code recorded below has none.
        rechargeTyped("  111122223333 ")
        // The button is disabled at once on click, before the response arrives.
        assertFalse(screen<Button>(R.id.btnRecharge).isEnabled) // while the request runs
        assertEquals("Recharged 100.00 EGP", awaitMessage(activity.getString(R.string.op_success)))
        assertEquals("111122223333", backend.lastRequest("subscriber/wallet/recharge")?.form?.get("code"))
        assertEquals("", screen<EditText>(R.id.etVoucherCode).text.toString())
        // 500 opening balance + 100 from the voucher = 600.
        awaitBalance(600.0)
        assertTrue(screen<Button>(R.id.btnRecharge).isEnabled)
    }

    @Test
    fun usedVoucherShowsTheServersError() {
        openWallet()
        rechargeTyped("000000000000")
        // The server's 422 message is shown as it is, under the Arabic error title.
        assertEquals("This voucher has already been used.", awaitMessage("خطأ"))
        assertEquals("000000000000", screen<EditText>(R.id.etVoucherCode).text.toString())
        // Only the initial load hit the wallet route, so a failed recharge does not reload the
        // wallet.
        assertEquals(1, backend.requestsTo("subscriber/wallet").size)
        assertEquals(500.0, backend.state.balance, 0.0)
        assertTrue(screen<Button>(R.id.btnRecharge).isEnabled)
    }

    @Test
    fun planVoucherShowsThePlanActivated() {
        openWallet()
        rechargeTyped("777788889999")
        assertEquals("تم تفعيل باقة (Basic 20) بنجاح عبر الكرت! 🎉", awaitMessage(activity.getString(R.string.op_success)))
        // A plan voucher switches the plan in the backend instead of adding balance.
        assertEquals(1, backend.state.planId)
    }

    @Test
    fun scannedCodeIsRechargedDirectly() {
        openWallet()
        // With the permission already granted, the tap starts the scanner directly instead of
        // asking for it.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        screen<ImageButton>(R.id.btnScanQr).performClick()
        val scan = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(CustomScannerActivity::class.java.name, scan.component?.className)
        assertEquals("QR_CODE", scan.getStringExtra("SCAN_FORMATS"))

        // The scanned code is sent straight to the recharge route; the typed field is not used.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", "444455556666"))
        assertEquals("Recharged 50.00 EGP", awaitMessage(activity.getString(R.string.op_success)))
        assertEquals("444455556666", backend.lastRequest("subscriber/wallet/recharge")?.form?.get("code"))
        // 500 + 50 = 550.
        awaitBalance(550.0)
    }

    @Test
    fun cancelledScanAndDeniedCameraOnlyShowToasts() {
        openWallet()
        // Without the camera permission, the tap only requests it.
        screen<ImageButton>(R.id.btnScanQr).performClick()
        val ask = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), ask.requestedPermissions.toList())
        // Denying the permission shows a toast and starts no scanner.
        activity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("تم رفض إذن الكاميرا", toast())

        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        screen<ImageButton>(R.id.btnScanQr).performClick()
        // A cancelled scan with no data shows a toast, and the assertion below confirms no
        // recharge was sent.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertEquals("تم إلغاء المسح", toast())
        assertNull(backend.lastRequest("subscriber/wallet/recharge"))
    }

    @Test
    fun peerCardOpensPeerOperationsAndReloadsOnResultOk() {
        openWallet()
        waitUntil { screen<View>(R.id.cardWalletPeerServices).visibility == View.VISIBLE }
        // The card description lists the three peer tab names joined by " • ".
        val desc = listOf(R.string.peer_tab_transfer, R.string.peer_tab_voucher, R.string.peer_tab_renew).joinToString(" • ") { activity.getString(it) }
        assertEquals(desc, screen<TextView>(R.id.tvWalletPeerDesc).text.toString())
        assertTrue(prefs().getBoolean("peer_services_enabled", false))

        screen<View>(R.id.cardWalletPeerServices).performClick()
        val peer = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(PeerOperationsActivity::class.java.name, peer.component?.className)
        // Changing the backend balance before the result simulates a change made in
        // PeerOperationsActivity.
        backend.state.balance = 420.0 // e.g. after a transfer there
        shadowOf(activity).receiveResult(peer, Activity.RESULT_OK, null)
        awaitBalance(420.0)
        // RESULT_OK causes a second wallet load after the initial one.
        assertEquals(2, backend.requestsTo("subscriber/wallet").size)
    }

    @Test
    fun peerCardIsHiddenWhenTheServerTurnedPeerServicesOff() {
        // The flag is set to true first, so the test shows that the server's answer turns it off.
        prefs().edit().putBoolean("peer_services_enabled", true).commit()
        // All three peer permissions are off, so the server reports that no peer service is
        // enabled.
        backend.state.allowTransfer = false; backend.state.allowVoucher = false; backend.state.allowRenew = false
        openWallet()
        // The wallet load writes the flag back as false and hides the card.
        waitUntil { !prefs().getBoolean("peer_services_enabled", true) }
        assertEquals(View.GONE, screen<View>(R.id.cardWalletPeerServices).visibility)
    }
}
