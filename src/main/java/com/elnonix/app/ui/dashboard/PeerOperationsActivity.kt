/*
 * A screen for operating on another subscriber. onCreate binds the views and listeners, then
 * loadCapabilities fetches the server's capabilities, and bindCapabilities uses them to decide the
 * wallet pill, which operation tabs and lookup methods appear, the limit hints and the history
 * list. The user then verifies a recipient: lookupRecipient asks the server and showRecipient
 * reveals the second step with the renewal cost. Each execute button needs a verified recipient,
 * disables itself and launches the matching run* call in lifecycleScope. recipient, identifier,
 * renewCycles, lookupType, selectedOperation and capabilities are shared state that those steps
 * read and overwrite, and changing the cycle count repeats the lookup so that the cost follows it.
 */
package com.elnonix.app.ui.dashboard

import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.elnonix.app.R
import com.elnonix.app.data.api.ApiClient
import com.elnonix.app.data.models.PeerCapabilitiesResponse
import com.elnonix.app.data.models.PeerLookupRequest
import com.elnonix.app.data.models.PeerRecipientPreview
import com.elnonix.app.ui.base.BaseActivity
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.zxing.integration.android.IntentIntegrator
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.Locale

/**
 * Transfer, voucher recharge and renewal for another subscriber. The operations themselves are
 * run by runTransfer, runVoucher and runRenew (PeerOperationsTransfer/Voucher/Renew.kt), which set
 * RESULT_OK after each success.
 */
class PeerOperationsActivity : BaseActivity() {

    // Used by the run* extension functions, so not private.
    lateinit var btnExecuteTransfer: MaterialButton
    lateinit var btnExecuteVoucher: MaterialButton
    lateinit var btnExecuteRenew: MaterialButton
    lateinit var etTransferAmount: TextInputEditText
    lateinit var etPeerVoucherCode: TextInputEditText
    /**
     * The last successful capabilities response, or null until the first load succeeds; while it
     * is null the transfer breakdown stays hidden.
     */
    var capabilities: PeerCapabilitiesResponse? = null

    /** "phone", "contract_number" or "subscriber_id". */
    private var lookupType = "phone"
    /**
     * Null until a lookup succeeds and again after "change recipient"; every execute button
     * returns without doing anything while it is null.
     */
    private var recipient: PeerRecipientPreview? = null
    /**
     * Kept between 1 and 12 by the minus and plus buttons and sent with every lookup.
     */
    private var renewCycles = 1
    /** The identifier of the last verified recipient, reused when the cycles change. */
    private var identifier = ""
    /** "transfer", "voucher" or "renew". */
    private var selectedOperation = "transfer"

    /**
     * Created on the first bind and updated in place after that, so the RecyclerView keeps the
     * same adapter.
     */
    private var historyAdapter: PeerOperationAdapter? = null

    private lateinit var swipeRefreshPeer: SwipeRefreshLayout
    private lateinit var shimmerPeer: ShimmerFrameLayout
    private lateinit var layoutPeerContentRoot: LinearLayout
    private lateinit var layoutPeerMyIdPill: LinearLayout
    private lateinit var tvPeerMyIdPill: TextView
    private lateinit var tvPeerWalletPill: TextView
    private lateinit var layoutPeerBody: LinearLayout
    private lateinit var tabOpTransfer: TextView
    private lateinit var tabOpVoucher: TextView
    private lateinit var tabOpRenew: TextView
    private lateinit var layoutOpTransferForm: LinearLayout
    private lateinit var layoutOpVoucherForm: LinearLayout
    private lateinit var layoutOpRenewForm: LinearLayout
    private lateinit var layoutLookupTabsContainer: LinearLayout
    private lateinit var tabLookupPhone: TextView
    private lateinit var tabLookupContract: TextView
    private lateinit var tabLookupId: TextView
    private lateinit var tvSingleLookupMethodBadge: TextView
    private lateinit var layoutLookupInputRow: LinearLayout
    private lateinit var tilLookupIdentifier: TextInputLayout
    private lateinit var etLookupIdentifier: TextInputEditText
    private lateinit var btnVerifyRecipient: MaterialButton
    private lateinit var tvLookupError: TextView
    private lateinit var layoutVerifiedRecipientCard: LinearLayout
    private lateinit var tvRecipientDisplayName: TextView
    private lateinit var tvRecipientPlanSummary: TextView
    private lateinit var cardPeerStep2: MaterialCardView
    private lateinit var tvTransferBreakdown: TextView
    private lateinit var tvTransferLimitsHint: TextView
    private lateinit var tvVoucherLimitHint: TextView
    private lateinit var layoutRenewEnabledBody: LinearLayout
    private lateinit var tvRenewBlockedReason: TextView
    private lateinit var tvRenewCyclesCount: TextView
    private lateinit var tvRenewCostBreakdown: TextView
    private lateinit var tvRenewLimitHint: TextView
    private lateinit var rvPeerOperationsHistory: RecyclerView
    private lateinit var tvPeerNoHistory: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the findViewById calls below; the listeners that follow
        // rely on all the lateinit views being assigned.
        setContentView(R.layout.activity_peer_operations)

        swipeRefreshPeer = findViewById(R.id.swipeRefreshPeer)
        shimmerPeer = findViewById(R.id.shimmerPeer)
        layoutPeerContentRoot = findViewById(R.id.layoutPeerContentRoot)
        layoutPeerMyIdPill = findViewById(R.id.layoutPeerMyIdPill)
        tvPeerMyIdPill = findViewById(R.id.tvPeerMyIdPill)
        tvPeerWalletPill = findViewById(R.id.tvPeerWalletPill)
        layoutPeerBody = findViewById(R.id.layoutPeerBody)
        tabOpTransfer = findViewById(R.id.tabOpTransfer)
        tabOpVoucher = findViewById(R.id.tabOpVoucher)
        tabOpRenew = findViewById(R.id.tabOpRenew)
        layoutOpTransferForm = findViewById(R.id.layoutOpTransferForm)
        layoutOpVoucherForm = findViewById(R.id.layoutOpVoucherForm)
        layoutOpRenewForm = findViewById(R.id.layoutOpRenewForm)
        layoutLookupTabsContainer = findViewById(R.id.layoutLookupTabsContainer)
        tabLookupPhone = findViewById(R.id.tabLookupPhone)
        tabLookupContract = findViewById(R.id.tabLookupContract)
        tabLookupId = findViewById(R.id.tabLookupId)
        tvSingleLookupMethodBadge = findViewById(R.id.tvSingleLookupMethodBadge)
        layoutLookupInputRow = findViewById(R.id.layoutLookupInputRow)
        tilLookupIdentifier = findViewById(R.id.tilLookupIdentifier)
        etLookupIdentifier = findViewById(R.id.etLookupIdentifier)
        btnVerifyRecipient = findViewById(R.id.btnVerifyRecipient)
        tvLookupError = findViewById(R.id.tvLookupError)
        layoutVerifiedRecipientCard = findViewById(R.id.layoutVerifiedRecipientCard)
        tvRecipientDisplayName = findViewById(R.id.tvRecipientDisplayName)
        tvRecipientPlanSummary = findViewById(R.id.tvRecipientPlanSummary)
        cardPeerStep2 = findViewById(R.id.cardPeerStep2)
        etTransferAmount = findViewById(R.id.etTransferAmount)
        tvTransferBreakdown = findViewById(R.id.tvTransferBreakdown)
        tvTransferLimitsHint = findViewById(R.id.tvTransferLimitsHint)
        btnExecuteTransfer = findViewById(R.id.btnExecuteTransfer)
        etPeerVoucherCode = findViewById(R.id.etPeerVoucherCode)
        tvVoucherLimitHint = findViewById(R.id.tvVoucherLimitHint)
        btnExecuteVoucher = findViewById(R.id.btnExecuteVoucher)
        layoutRenewEnabledBody = findViewById(R.id.layoutRenewEnabledBody)
        tvRenewBlockedReason = findViewById(R.id.tvRenewBlockedReason)
        tvRenewCyclesCount = findViewById(R.id.tvRenewCyclesCount)
        tvRenewCostBreakdown = findViewById(R.id.tvRenewCostBreakdown)
        tvRenewLimitHint = findViewById(R.id.tvRenewLimitHint)
        btnExecuteRenew = findViewById(R.id.btnExecuteRenew)
        rvPeerOperationsHistory = findViewById(R.id.rvPeerOperationsHistory)
        tvPeerNoHistory = findViewById(R.id.tvPeerNoHistory)

        rvPeerOperationsHistory.layoutManager = LinearLayoutManager(this)

        findViewById<ImageView>(R.id.btnPeerBack).setOnClickListener { finish() }

        swipeRefreshPeer.setColorSchemeResources(R.color.brand_primary)
        // A pull-to-refresh reloads without the shimmer, so the content stays visible.
        swipeRefreshPeer.setOnRefreshListener { loadCapabilities(false) }

        tabOpTransfer.setOnClickListener { selectOperation("transfer") }
        tabOpVoucher.setOnClickListener { selectOperation("voucher") }
        tabOpRenew.setOnClickListener { selectOperation("renew") }

        tabLookupPhone.setOnClickListener { selectLookupType("phone") }
        tabLookupContract.setOnClickListener { selectLookupType("contract_number") }
        tabLookupId.setOnClickListener { selectLookupType("subscriber_id") }

        btnVerifyRecipient.setOnClickListener {
            // The input is trimmed, so input made only of spaces counts as empty and shows the
            // field error instead of a lookup.
            val id = etLookupIdentifier.text?.toString()?.trim() ?: ""
            if (id.isEmpty()) {
                tilLookupIdentifier.error = getString(R.string.empty_fields)
                return@setOnClickListener
            }
            tilLookupIdentifier.error = null
            lookupRecipient(id)
        }

        findViewById<MaterialButton>(R.id.btnChangeRecipient).setOnClickListener {
            // Forgets the recipient and shows the identifier input again.
            recipient = null
            // Clearing identifier makes refreshRecipientForCycles do nothing until a new recipient
            // is verified.
            identifier = ""
            layoutVerifiedRecipientCard.visibility = View.GONE
            cardPeerStep2.visibility = View.GONE
            tvLookupError.visibility = View.GONE
            layoutLookupInputRow.visibility = View.VISIBLE
        }

        // Transfer form
        findViewById<TextView>(R.id.btnQuickAmt50).setOnClickListener { etTransferAmount.setText("50") }
        findViewById<TextView>(R.id.btnQuickAmt100).setOnClickListener { etTransferAmount.setText("100") }
        findViewById<TextView>(R.id.btnQuickAmt200).setOnClickListener { etTransferAmount.setText("200") }
        etTransferAmount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Every edit recomputes the fee breakdown, which hides itself for empty or
                // non-positive input.
                updateTransferBreakdown()
            }
        })
        btnExecuteTransfer.setOnClickListener {
            // Without a verified recipient the tap is ignored silently.
            val target = recipient ?: return@setOnClickListener
            val amount = etTransferAmount.text?.toString()?.trim()?.toDoubleOrNull()
            if (amount == null || amount <= 0) {
                Toast.makeText(this, getString(R.string.amount_invalid_error), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The button is disabled before the launch so that a second tap cannot start another
            // transfer while this one runs; nothing in this handler turns it back on.
            btnExecuteTransfer.isEnabled = false
            lifecycleScope.launch { runTransfer(target.recipientId, amount) }
        }

        // Voucher form
        findViewById<ImageButton>(R.id.btnPeerPasteVoucher).setOnClickListener {
            // The safe cast makes a missing service yield null, which leads to the empty-clipboard
            // toast.
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            val clip = clipboard?.primaryClip
            if (clip != null && clip.itemCount > 0) {
                val text = clip.getItemAt(0)?.text?.toString()?.trim() ?: ""
                // All whitespace is removed, including inner spaces and line breaks, so "1234
                // 5678\n" becomes "12345678".
                val cleanedText = text.replace("\\s+".toRegex(), "")
                if (cleanedText.isNotEmpty()) {
                    etPeerVoucherCode.setText(cleanedText)
                    // Moves the cursor to the end of the pasted code.
                    etPeerVoucherCode.setSelection(cleanedText.length)
                    Toast.makeText(this, "تم لصق كود الكرت", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this, "الحافظة فارغة", Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(this, "الحافظة فارغة", Toast.LENGTH_SHORT).show()
            }
        }
        findViewById<ImageButton>(R.id.btnPeerScanQr).setOnClickListener { startQRScanner() }
        btnExecuteVoucher.setOnClickListener {
            val target = recipient ?: return@setOnClickListener
            val code = etPeerVoucherCode.text?.toString()?.trim() ?: ""
            if (code.isEmpty()) {
                Toast.makeText(this, getString(R.string.enter_voucher_code), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // Disabled for the same reason as the transfer button, and likewise not re-enabled
            // here.
            btnExecuteVoucher.isEnabled = false
            lifecycleScope.launch { runVoucher(target.recipientId, code) }
        }

        // Renew form
        tvRenewCyclesCount.text = renewCycles.toString()
        findViewById<MaterialButton>(R.id.btnRenewCycleMinus).setOnClickListener {
            // The count never drops below 1; each change immediately repeats the recipient lookup.
            if (renewCycles > 1) {
                renewCycles--
                tvRenewCyclesCount.text = renewCycles.toString()
                refreshRecipientForCycles()
            }
        }
        findViewById<MaterialButton>(R.id.btnRenewCyclePlus).setOnClickListener {
            // The count never exceeds 12.
            if (renewCycles < 12) {
                renewCycles++
                tvRenewCyclesCount.text = renewCycles.toString()
                refreshRecipientForCycles()
            }
        }
        btnExecuteRenew.setOnClickListener {
            val target = recipient ?: return@setOnClickListener
            btnExecuteRenew.isEnabled = false
            // Sends the cycle count on screen at the moment of the tap.
            lifecycleScope.launch { runRenew(target.recipientId, renewCycles) }
        }

        // The first load hides the content behind the shimmer until the request ends.
        loadCapabilities(true)
    }

    /**
     * Shimmer replaces the content only when showShimmer is true; a pull-to-refresh or a reload
     * after an operation keeps the content on screen.
     */
    fun loadCapabilities(showShimmer: Boolean) {
        if (showShimmer) {
            shimmerPeer.visibility = View.VISIBLE
            shimmerPeer.startShimmer()
            // Only the first load hides the content; later reloads leave the old values visible
            // until new ones arrive.
            layoutPeerContentRoot.visibility = View.GONE
        }
        lifecycleScope.launch {
            try {
                val response = ApiClient.api.getPeerCapabilities()
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    // Stored before binding, because updateTransferBreakdown, called inside
                    // bindCapabilities, reads this field and not the parameter.
                    capabilities = body
                    bindCapabilities(body)
                } else {
                    Toast.makeText(
                        this@PeerOperationsActivity,
                        extractError(response.errorBody()?.string(), getString(R.string.error_loading_data)),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (e: Exception) {
                // Cancellation is rethrown so that leaving the screen while the request runs is
                // not reported as a connection failure.
                if (e is kotlinx.coroutines.CancellationException) throw e
                Toast.makeText(this@PeerOperationsActivity, getString(R.string.connection_failed), Toast.LENGTH_SHORT).show()
            } finally {
                // Runs on success, on error and on cancellation alike, so the shimmer always stops
                // and the content and spinner are always reset.
                shimmerPeer.stopShimmer()
                shimmerPeer.visibility = View.GONE
                layoutPeerContentRoot.visibility = View.VISIBLE
                swipeRefreshPeer.isRefreshing = false
            }
        }
    }

    fun bindCapabilities(caps: PeerCapabilitiesResponse) {
        val currency = displayCurrency(caps.currencySymbol)

        if (caps.mySubscriberId != null) {
            tvPeerMyIdPill.text = "#${caps.mySubscriberId}"
            layoutPeerMyIdPill.visibility = View.VISIBLE
        } else {
            layoutPeerMyIdPill.visibility = View.GONE
        }
        // The wallet balance is shown with two decimals and the display currency.
        tvPeerWalletPill.text = String.format(Locale.US, "%.2f %s", caps.walletBalanceLocal, currency)
        tvPeerWalletPill.visibility = View.VISIBLE

        // When the server enables no operation at all, the whole body is hidden.
        layoutPeerBody.visibility = if (caps.anyEnabled) View.VISIBLE else View.GONE

        // Operation tabs: one per allowed service; the selection moves to the first allowed one
        // when the current one is no longer allowed.
        tabOpTransfer.visibility = if (caps.allowTransfer) View.VISIBLE else View.GONE
        tabOpVoucher.visibility = if (caps.allowVoucher) View.VISIBLE else View.GONE
        tabOpRenew.visibility = if (caps.allowRenew) View.VISIBLE else View.GONE
        val allowedOperations = mutableListOf<String>()
        if (caps.allowTransfer) allowedOperations.add("transfer")
        if (caps.allowVoucher) allowedOperations.add("voucher")
        if (caps.allowRenew) allowedOperations.add("renew")
        // For example, with "voucher" selected but only transfer and renew allowed, the selection
        // moves to "transfer". With nothing allowed the old selection stays, although its tab is
        // hidden.
        if (selectedOperation !in allowedOperations && allowedOperations.isNotEmpty()) {
            selectedOperation = allowedOperations.first()
        }
        // Always re-applied, so tab styling and form visibility match even when the selection did
        // not change.
        selectOperation(selectedOperation)

        // Lookup methods: tabs when several are allowed, a badge when only one is.
        val methods = caps.allowedLookupMethods
        // The same fallback applies to the lookup method: one that is no longer allowed is
        // replaced by the first allowed method.
        if (lookupType !in methods && methods.isNotEmpty()) {
            lookupType = methods.first()
        }
        if (methods.size > 1) {
            layoutLookupTabsContainer.visibility = View.VISIBLE
            tvSingleLookupMethodBadge.visibility = View.GONE
            tabLookupPhone.visibility = if ("phone" in methods) View.VISIBLE else View.GONE
            tabLookupContract.visibility = if ("contract_number" in methods) View.VISIBLE else View.GONE
            tabLookupId.visibility = if ("subscriber_id" in methods) View.VISIBLE else View.GONE
        } else {
            layoutLookupTabsContainer.visibility = View.GONE
            // With exactly one method the badge names it; with none both the tabs and the badge
            // are hidden, and lookupType keeps its previous value.
            tvSingleLookupMethodBadge.visibility = if (methods.isEmpty()) View.GONE else View.VISIBLE
            tvSingleLookupMethodBadge.text = getString(lookupMethodLabel(lookupType))
        }
        selectLookupType(lookupType)

        // Limits
        val transferParts = mutableListOf<String>()
        caps.transferMinLocal?.let { transferParts.add(String.format(Locale.US, "الحد الأدنى: %.2f %s", it, currency)) }
        caps.transferMaxLocal?.let { transferParts.add(String.format(Locale.US, "الحد الأقصى: %.2f %s", it, currency)) }
        // The monthly hint is added only when a monthly limit exists, so the joined text can be
        // empty, and then showHint hides it.
        monthlyHint(caps.transferRemainingMonth, caps.transferMonthlyLimit)?.let { transferParts.add(it) }
        showHint(tvTransferLimitsHint, transferParts.joinToString(" • "))
        showHint(tvVoucherLimitHint, monthlyHint(caps.voucherRemainingMonth, caps.voucherMonthlyLimit) ?: "")
        showHint(tvRenewLimitHint, monthlyHint(caps.renewRemainingMonth, caps.renewMonthlyLimit) ?: "")
        // Recomputed because transferFeePct may have changed with the new capabilities.
        updateTransferBreakdown()

        // History
        val adapter = historyAdapter
        if (adapter == null) {
            historyAdapter = PeerOperationAdapter(caps.recentOperations)
            rvPeerOperationsHistory.adapter = historyAdapter
        } else {
            adapter.updateData(caps.recentOperations)
        }
        // The empty-history text is shown exactly when recentOperations has no entries.
        tvPeerNoHistory.visibility = if (caps.recentOperations.isEmpty()) View.VISIBLE else View.GONE

        // Also stops the pull-to-refresh spinner, in addition to loadCapabilities' finally block.
        swipeRefreshPeer.isRefreshing = false
    }

    /** Looks the last verified recipient up again, so the renewal cost follows renewCycles. */
    fun refreshRecipientForCycles() {
        // Before a recipient is verified, changing the cycles only updates the counter, and the
        // new count goes out with the next lookup.
        if (recipient == null || identifier.isEmpty()) return
        lookupRecipient(identifier)
    }

    /** The error body's non-blank "message" when it is JSON, otherwise fallback. */
    fun extractError(raw: String?, fallback: String): String {
        if (raw.isNullOrBlank()) return fallback
        return try {
            // optString returns "" for a missing key, and a body that is not a JSON object throws.
            // For example, {"message":"Limit reached"} gives "Limit reached", while {"error":"x"}
            // or plain text gives fallback.
            val message = JSONObject(raw).optString("message")
            if (message.isNotBlank()) message else fallback
        } catch (e: Exception) {
            fallback
        }
    }

    private fun lookupRecipient(id: String) {
        // Disabled while the request runs so repeated taps cannot start overlapping lookups;
        // finally re-enables it.
        btnVerifyRecipient.isEnabled = false
        lifecycleScope.launch {
            try {
                // lookupType and renewCycles are read when the request is built, so the returned
                // renewal figures match the counter shown at that moment.
                val response = ApiClient.api.lookupPeerRecipient(
                    PeerLookupRequest(lookupType = lookupType, identifier = id, cycles = renewCycles)
                )
                val body = response.body()
                val found = body?.recipient
                if (response.isSuccessful && found != null) {
                    // identifier is saved only after a success, which lets
                    // refreshRecipientForCycles repeat exactly this lookup.
                    identifier = id
                    showRecipient(found)
                } else {
                    // The message comes first from the response body, then from the error body's
                    // JSON "message", then from the fixed text. After a failed cycle refresh,
                    // recipient and the cost already on screen stay as they were.
                    val message = body?.message?.takeIf { it.isNotBlank() }
                        ?: extractError(response.errorBody()?.string(), "تعذر العثور على المشترك.")
                    tvLookupError.text = message
                    tvLookupError.visibility = View.VISIBLE
                }
            } catch (e: Exception) {
                tvLookupError.text = "تعذر الاتصال بالخادم."
                tvLookupError.visibility = View.VISIBLE
            } finally {
                btnVerifyRecipient.isEnabled = true
            }
        }
    }

    private fun showRecipient(found: PeerRecipientPreview) {
        // Setting recipient here enables the three execute buttons.
        recipient = found
        tvLookupError.visibility = View.GONE
        layoutLookupInputRow.visibility = View.GONE
        layoutVerifiedRecipientCard.visibility = View.VISIBLE
        cardPeerStep2.visibility = View.VISIBLE

        tvRecipientDisplayName.text = found.displayName
        // Null or blank parts are dropped, so a plan with only a name and a speed shows "name •
        // speed".
        tvRecipientPlanSummary.text = listOf(found.planName, found.planSpeed, found.planValidity, found.statusLabel)
            .filter { !it.isNullOrBlank() }
            .joinToString(" • ")

        if (found.canRenew) {
            layoutRenewEnabledBody.visibility = View.VISIBLE
            tvRenewBlockedReason.visibility = View.GONE
            // The tax names appear in parentheses only when present.
            val taxPart = if (found.renewTaxNames.isNullOrBlank()) {
                String.format(Locale.US, "%.2f", found.renewTaxLocal)
            } else {
                String.format(Locale.US, "%.2f (%s)", found.renewTaxLocal, found.renewTaxNames)
            }
            // For example, a subtotal of 100, tax 14 named "VAT" and a total of 114 read "100.00 +
            // 14.00 (VAT) = 114.00 <currency>"; the total comes from the server and is not summed
            // here.
            tvRenewCostBreakdown.text = String.format(
                Locale.US, "%.2f + %s = %.2f %s",
                found.renewSubtotalLocal, taxPart, found.renewTotalLocal, displayCurrency(found.currencySymbol)
            )
        } else {
            layoutRenewEnabledBody.visibility = View.GONE
            tvRenewBlockedReason.visibility = View.VISIBLE
            // When the server gives no reason, the text is blank but still visible.
            tvRenewBlockedReason.text = found.renewBlockedReason ?: ""
        }
    }

    private fun selectOperation(operation: String) {
        // At most one form is visible; an operation string outside the three known ones hides all
        // of them.
        selectedOperation = operation
        styleTab(tabOpTransfer, operation == "transfer")
        styleTab(tabOpVoucher, operation == "voucher")
        styleTab(tabOpRenew, operation == "renew")
        layoutOpTransferForm.visibility = if (operation == "transfer") View.VISIBLE else View.GONE
        layoutOpVoucherForm.visibility = if (operation == "voucher") View.VISIBLE else View.GONE
        layoutOpRenewForm.visibility = if (operation == "renew") View.VISIBLE else View.GONE
    }

    private fun selectLookupType(type: String) {
        lookupType = type
        styleTab(tabLookupPhone, type == "phone")
        styleTab(tabLookupContract, type == "contract_number")
        styleTab(tabLookupId, type == "subscriber_id")
        // The input hint follows the selected method, so the user sees which identifier is
        // expected.
        tilLookupIdentifier.hint = getString(lookupMethodLabel(type))
    }

    /**
     * Any type other than phone or contract_number gets the subscriber-id label.
     */
    private fun lookupMethodLabel(type: String): Int = when (type) {
        "phone" -> R.string.peer_method_phone
        "contract_number" -> R.string.peer_method_contract
        else -> R.string.peer_method_id
    }

    private fun styleTab(tab: TextView, selected: Boolean) {
        tab.setBackgroundResource(if (selected) R.drawable.bg_chip_selected else R.drawable.bg_chip_unselected)
        // 0xFFFFFFFF is opaque white for the selected tab; unselected tabs use text_secondary
        // without a theme.
        tab.setTextColor(if (selected) 0xFFFFFFFF.toInt() else resources.getColor(R.color.text_secondary, null))
    }

    /** amount + fee = total, with fee = amount × transfer_fee_pct / 100; hidden without an amount. */
    private fun updateTransferBreakdown() {
        val amount = etTransferAmount.text?.toString()?.trim()?.toDoubleOrNull()
        val caps = capabilities
        if (amount == null || amount <= 0 || caps == null) {
            tvTransferBreakdown.visibility = View.GONE
            return
        }
        // For example, an amount of 200 with a 1.5% fee gives a fee of 3.00 and shows "200.00 +
        // 3.00 = 203.00 <currency>".
        val fee = amount * caps.transferFeePct / 100
        tvTransferBreakdown.text = String.format(
            Locale.US, "%.2f + رسوم %.2f = %.2f %s",
            amount, fee, amount + fee, displayCurrency(caps.currencySymbol)
        )
        tvTransferBreakdown.visibility = View.VISIBLE
    }

    /** "remaining / limit" for the month; null when there is no monthly limit. */
    private fun monthlyHint(remaining: Int?, limit: Int?): String? {
        if (limit == null) return null
        // A missing remaining count is shown as the full limit: null with a limit of 10 gives "10
        // / 10", and 3 gives "3 / 10".
        return "المتبقي هذا الشهر: ${remaining ?: limit} / $limit"
    }

    private fun showHint(view: TextView, text: String) {
        view.text = text
        // An empty text hides the hint instead of leaving blank space.
        view.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Only "EGP" is replaced by the local label; other symbols are shown as the server sends them.
     */
    private fun displayCurrency(symbol: String): String = if (symbol == "EGP") "ج.م" else symbol

    private fun startQRScanner() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1001 must match the check in onRequestPermissionsResult, which restarts
            // the scan once the permission is granted.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 1001)
        } else {
            // The scanner reads QR codes only, with no prompt text, a locked orientation and no
            // beep, and runs in the app's own capture screen.
            val integrator = IntentIntegrator(this)
            integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE)
            integrator.setPrompt("")
            integrator.setOrientationLocked(true)
            integrator.setBeepEnabled(false)
            // The scan result comes back through onActivityResult.
            integrator.setCaptureActivity(CustomScannerActivity::class.java)
            integrator.initiateScan()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Ignores permission results that belong to other requests.
        if (requestCode != 1001) return
        // An empty grantResults array, which occurs when the request is interrupted, is treated as
        // a denial.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The permission is now granted, so this call goes straight to the scan.
            startQRScanner()
        } else {
            Toast.makeText(this, "تم رفض إذن الكاميرا", Toast.LENGTH_SHORT).show()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // parseActivityResult returns null for results that are not the scanner's; those go to
        // super.
        val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        if (result != null) {
            // Null contents mean the user left the scanner without a result.
            if (result.contents == null) {
                Toast.makeText(this, "تم إلغاء المسح", Toast.LENGTH_SHORT).show()
            } else {
                // The scanned text is inserted as it is, without the whitespace stripping that
                // pasting applies.
                etPeerVoucherCode.setText(result.contents)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
