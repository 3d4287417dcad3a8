/*
 * Exercises PeerOperationsActivity, where the signed-in subscriber verifies another subscriber and
 * then transfers balance, recharges a voucher or renews for them. Sign-in runs in @Before, and
 * each test sets backend state and then calls open. That builds the activity and waits for its
 * capabilities and content root. verify enters an identifier and waits for either the recipient
 * card or the lookup error, and tab clicks pick the operation. Outcomes are read from the result
 * sheet, the activity result code, recorded backend requests, limit hints and the history
 * RecyclerView.
 */
package com.elnonix.app.peer

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elnonix.app.AppTest
import com.elnonix.app.R
import com.elnonix.app.ui.dashboard.PeerOperationsActivity
import com.elnonix.stub.StubPeerOp
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Peer operations: capabilities, recipient lookup, transfer, voucher and renewal for another subscriber. */
@RunWith(RobolectricTestRunner::class)
class PeerOperationsTest : AppTest() {
    /**
     * Assigned by open. The view helpers below read from it.
     */
    private lateinit var activity: PeerOperationsActivity

    @Before
    fun signInFirst() = signIn()

    private fun <T : View> v(id: Int): T = activity.findViewById(id)
    private fun text(id: Int) = v<TextView>(id).text.toString()
    private fun shown(id: Int) = v<View>(id).visibility == View.VISIBLE

    /** Opens the screen and waits for the capabilities. */
    private fun open() {
        activity = Robolectric.buildActivity(PeerOperationsActivity::class.java).setup().get()
        // The capabilities must be loaded as well as the content shown, because pills, tabs and
        // limit hints are drawn from them.
        waitUntil { activity.capabilities != null && shown(R.id.layoutPeerContentRoot) }
    }

    /** Types [identifier] (looked up by phone, the first allowed method) and verifies it. */
    private fun verify(identifier: String) {
        v<TextInputEditText>(R.id.etLookupIdentifier).setText(identifier)
        v<MaterialButton>(R.id.btnVerifyRecipient).performClick()
        // Waiting for either outcome lets the same helper serve both found and unknown
        // identifiers.
        waitUntil { shown(R.id.layoutVerifiedRecipientCard) || shown(R.id.tvLookupError) }
    }

    /** Title and message of the result sheet, once it shows. */
    private fun resultSheet(): Pair<String, String> {
        // The sheet's title and message are read only once it is showing, so its views exist.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val d = ShadowDialog.getLatestDialog()
        return d.findViewById<TextView>(R.id.tvSheetTitle).text.toString() to d.findViewById<TextView>(R.id.tvSheetMessage).text.toString()
    }

    /**
     * RecyclerView creates row views only during layout, so the list is measured 1080 px wide and
     * at most 4000 px tall, then laid out before its children are read. Rows beyond that height
     * would not be returned.
     */
    private fun historyRows(): List<View> {
        val rv = v<RecyclerView>(R.id.rvPeerOperationsHistory)
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 1080, rv.measuredHeight)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    private fun rowText(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    /**
     * A successful operation shows the success sheet with the server's message and sets RESULT_OK
     * on the activity.
     */
    private fun assertSucceeded(message: String) {
        assertEquals(activity.getString(R.string.op_success) to message, resultSheet())
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun transferToAVerifiedRecipient() {
        open()
        verify("01122334455")
        assertEquals("Mona Hassan", text(R.id.tvRecipientDisplayName))
        assertTrue(text(R.id.tvRecipientPlanSummary).startsWith("Home 50 • 50 Mbps • Until "))
        assertTrue(shown(R.id.cardPeerStep2) && !shown(R.id.layoutLookupInputRow))
        // The lookup sends lookup_type phone as a query parameter, since phone is the first
        // allowed method by default.
        assertEquals("phone", backend.lastRequest("subscriber/peer/lookup")?.param("lookup_type"))

        v<TextView>(R.id.tabOpTransfer).performClick()
        v<TextView>(R.id.btnQuickAmt100).performClick()
        // The quick amount of 100 plus a 1.00 fee gives 101.00.
        assertEquals("100.00 + رسوم 1.00 = 101.00 ج.م", text(R.id.tvTransferBreakdown))
        v<MaterialButton>(R.id.btnExecuteTransfer).performClick()

        assertSucceeded("Transferred 100.00 EGP to Mona Hassan.")
        val sent = backend.lastRequest("subscriber/peer/transfer")!!
        assertEquals(2001, sent.json!!.get("recipient_id").asInt)
        assertEquals(100.0, sent.json!!.get("amount").asDouble, 0.0)
        // After success the amount field is cleared and the wallet pill drops to 500 - 101 = 399.
        // One of the five monthly transfers is used, the history gains this row and the execute
        // button is enabled again.
        assertEquals("", text(R.id.etTransferAmount))
        assertEquals("399.00 ج.م", text(R.id.tvPeerWalletPill))
        assertTrue(text(R.id.tvTransferLimitsHint).contains("المتبقي هذا الشهر: 4 / 5"))
        assertEquals("Balance transfer", rowText(historyRows().single(), R.id.tvPeerOpType))
        assertTrue(v<MaterialButton>(R.id.btnExecuteTransfer).isEnabled)
    }

    @Test
    fun voucherRechargeForAVerifiedRecipient() {
        open()
        verify("01122334455")
        v<TextView>(R.id.tabOpVoucher).performClick()
        assertTrue(shown(R.id.layoutOpVoucherForm) && !shown(R.id.layoutOpTransferForm))
        // The code is typed with spaces around it and must reach the server trimmed.
        v<TextInputEditText>(R.id.etPeerVoucherCode).setText(" 111122223333 ")
        v<MaterialButton>(R.id.btnExecuteVoucher).performClick()

        assertSucceeded("Voucher recharged for Mona Hassan.")
        val sent = backend.lastRequest("subscriber/peer/voucher")!!.json!!
        assertEquals(2001, sent.get("recipient_id").asInt)
        assertEquals("111122223333", sent.get("voucher_code").asString)
        assertTrue(backend.state.vouchers["111122223333"]!!.used)
        assertEquals("", text(R.id.etPeerVoucherCode))
        // The voucher limit also counts down, from 5 remaining to 4.
        assertEquals("المتبقي هذا الشهر: 4 / 5", text(R.id.tvVoucherLimitHint))
        assertEquals("Voucher recharge", rowText(historyRows().single(), R.id.tvPeerOpType))
    }

    @Test
    fun renewForAVerifiedRecipient() {
        backend.state.balance = 1000.0
        open()
        verify("01122334455")
        v<TextView>(R.id.tabOpRenew).performClick()
        assertTrue(shown(R.id.layoutRenewEnabledBody))
        // One cycle costs 300 plus 42 VAT = 342.
        assertEquals("300.00 + 42.00 (VAT) = 342.00 ج.م", text(R.id.tvRenewCostBreakdown))
        v<MaterialButton>(R.id.btnRenewCyclePlus).performClick()
        waitUntil { text(R.id.tvRenewCostBreakdown).startsWith("600.00") }
        // The plus button raises cycles to 2, which repeats the lookup with cycles 2 in its JSON
        // body. The breakdown then starts at 600.00.
        assertEquals(2, backend.lastRequest("subscriber/peer/lookup")?.json?.get("cycles")?.asInt)
        v<MaterialButton>(R.id.btnExecuteRenew).performClick()

        assertSucceeded("Renewed Mona Hassan's subscription.")
        val sent = backend.lastRequest("subscriber/peer/renew")!!.json!!
        assertEquals(2001, sent.get("recipient_id").asInt)
        assertEquals(2, sent.get("cycles").asInt)
        // Two cycles cost 2 × 342 = 684, so the wallet goes from 1000 to 1000 - 684 = 316.
        assertEquals("316.00 ج.م", text(R.id.tvPeerWalletPill))
        // Three lookups are counted: the verification, the cycle change and one after the renewal.
        // History and limits are read only after that third one.
        waitUntil { backend.requestsTo("subscriber/peer/lookup").size == 3 }
        assertEquals("Subscription renewal", rowText(historyRows().single(), R.id.tvPeerOpType))
        assertEquals("المتبقي هذا الشهر: 2 / 3", text(R.id.tvRenewLimitHint))
    }

    @Test
    fun unknownIdentifierShowsTheServersMessage() {
        open()
        // For an unknown identifier, the server's message becomes the lookup error. Step two stays
        // hidden, and verify stays enabled for another try.
        verify("01999999999")
        assertTrue(shown(R.id.tvLookupError))
        assertEquals("No subscriber matches this identifier.", text(R.id.tvLookupError))
        assertTrue(!shown(R.id.layoutVerifiedRecipientCard) && !shown(R.id.cardPeerStep2))
        assertTrue(v<MaterialButton>(R.id.btnVerifyRecipient).isEnabled)
    }

    @Test
    fun capabilitiesShowPillsTabsLimitsAndHistory() {
        // Disabling vouchers hides that tab. Keeping only contract_number as a lookup method swaps
        // the method tabs for a single badge. The seeded history entry gives exactly one row.
        backend.state.allowVoucher = false
        backend.state.lookupMethods.retainAll(listOf("contract_number"))
        backend.state.peerOps += StubPeerOp(1, "balance_transfer", "Balance transfer", "Mona Hassan", 100.0, 1.0, null)
        open()

        assertEquals("#1001", text(R.id.tvPeerMyIdPill))
        assertEquals("500.00 ج.م", text(R.id.tvPeerWalletPill))
        assertTrue(shown(R.id.tabOpTransfer) && !shown(R.id.tabOpVoucher) && shown(R.id.tabOpRenew))
        assertTrue(!shown(R.id.layoutLookupTabsContainer) && shown(R.id.tvSingleLookupMethodBadge))
        assertEquals(activity.getString(R.string.peer_method_contract), text(R.id.tvSingleLookupMethodBadge))
        // The transfer hint joins the minimum, the maximum and the remaining monthly count. Renew
        // shows 3 of 3 because none was used.
        assertEquals("الحد الأدنى: 10.00 ج.م • الحد الأقصى: 1000.00 ج.م • المتبقي هذا الشهر: 4 / 5", text(R.id.tvTransferLimitsHint))
        assertEquals("المتبقي هذا الشهر: 3 / 3", text(R.id.tvRenewLimitHint))
        assertTrue(!shown(R.id.tvPeerNoHistory))
        val row = historyRows().single()
        assertEquals("• Mona Hassan", rowText(row, R.id.tvPeerOpRecipient))
        assertEquals("100.00 EGP", rowText(row, R.id.tvPeerOpAmount))
        assertEquals("رسوم: 1.00 EGP", rowText(row, R.id.tvPeerOpFee))

        // The lookup now goes by contract_number. For this recipient, the renew tab shows the
        // server's blocked reason instead of the renew form.
        v<TextInputEditText>(R.id.etLookupIdentifier).setText("C-2002")
        v<MaterialButton>(R.id.btnVerifyRecipient).performClick()
        waitUntil { shown(R.id.layoutVerifiedRecipientCard) }
        assertEquals("contract_number", backend.lastRequest("subscriber/peer/lookup")?.param("lookup_type"))
        v<TextView>(R.id.tabOpRenew).performClick()
        assertTrue(!shown(R.id.layoutRenewEnabledBody) && shown(R.id.tvRenewBlockedReason))
        assertEquals("Account suspended by the administrator", text(R.id.tvRenewBlockedReason))
    }
}
