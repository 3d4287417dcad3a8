/*
 * Shows a bottom sheet where the user picks how to renew a plan: an instant renewal paid from the
 * wallet, a deferred renewal, or a voucher top-up. The instant panel asks the server for a cost
 * preview each time the cycle count or the payment mode changes. Until that reply arrives, and if
 * it fails, it shows a local estimate built from the constructor's prices. The wallet balance is
 * compared with the current total, and that result sets both the confirm button's label and which
 * callback confirm() calls. Every state field lives only in this fragment and is read through the
 * inflated root view.
 */
package com.elnonix.app.ui.dashboard

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.elnonix.app.R
import com.elnonix.app.data.api.ApiClient
import com.elnonix.app.data.models.DeferredRenewalInfo
import com.elnonix.app.data.models.OffersSummary
import com.elnonix.app.data.models.RenewalPreviewResponse
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Renewal choices: instant from the balance (with cycles and mode), deferred, or by voucher. Each
 * confirm hands back exactly one callback, then the sheet dismisses itself. Like
 * AddSubUserBottomSheet, a constructor with arguments is not recreated after process death.
 */
class RenewalOptionsBottomSheet(
    private val planName: String?,
    private val pricePerCycle: Double,
    private val currency: String,
    private val deferredInfo: DeferredRenewalInfo?,
    private val offersSummary: OffersSummary?,
    private val totalQuota: Long?,
    private val walletBalance: Double,
    private val taxAmount: Double,
    private val totalWithTax: Double?,
    private val taxNames: String?,
    private val onRenew: (cycles: Int, mode: String) -> Unit,
    private val onDeferredRenew: () -> Unit,
    private val onProceedWithVoucher: (code: String) -> Unit,
    private val onInsufficientFunds: (shortage: Double, planName: String?, cycles: Int, mode: String) -> Unit
) : BottomSheetDialogFragment() {

    /**
     * Chooses the visible panel, the confirm label and the branch in confirm(). Only these three
     * literals are ever compared.
     */
    private var tab = "instant" // "instant", "deferred", "voucher"
    /**
     * Only the chip map keys 1, 2, 3, 6 and 12 are ever assigned. The value goes into the preview
     * query, both instant callbacks and the local estimate.
     */
    private var cycles = 1
    /**
     * Sent to the server and to onRenew unchanged. It keeps its last value when cycles drops back
     * to 1, even though the mode row is then hidden.
     */
    private var mode = "lump_sum" // "lump_sum" or "queued"
    /**
     * Null while a query is in flight or after it failed. loadPreview clears it first, so figures
     * from the old cycle or mode choice are never shown next to the new one.
     */
    private var preview: RenewalPreviewResponse? = null
    /**
     * Lets renderInstant tell "still waiting" apart from "failed" when preview is null. Only the
     * tax row uses this difference.
     */
    private var loadingPreview = false
    /**
     * Holds the running preview query so the next loadPreview can cancel it.
     */
    private var previewJob: Job? = null

    /**
     * Assigned in onViewCreated. selectTab, renderInstant, updateConfirmText and confirm all read
     * it, so none of them may run before the view exists.
     */
    private lateinit var root: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bottom_sheet_renewal_options, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be stored before the selectTab and loadPreview calls at the end of this method.
        root = view

        view.findViewById<TextView>(R.id.tvRenewPlanName).text = planName ?: ""
        view.findViewById<TextView>(R.id.tvRenewPlanBasePrice).text = money(pricePerCycle)
        val tvTaxHint = view.findViewById<TextView>(R.id.tvRenewPlanTaxHint)
        // The hint appears only for a positive tax. Tax names are appended after a space when they
        // are not blank, for example "... 1.50 USD VAT".
        if (taxAmount > 0) {
            tvTaxHint.text = getString(R.string.tax_added_fmt, money(taxAmount)).trim() +
                (taxNames?.takeIf { it.isNotBlank() }?.let { " $it" } ?: "")
            tvTaxHint.visibility = View.VISIBLE
        } else {
            tvTaxHint.visibility = View.GONE
        }

        // Tabs
        val btnTabInstant = view.findViewById<TextView>(R.id.btnTabInstant)
        val btnTabDeferred = view.findViewById<TextView>(R.id.btnTabDeferred)
        val btnTabVoucher = view.findViewById<TextView>(R.id.btnTabVoucher)
        // The deferred tab appears only when isAllowed is true, so a null deferredInfo hides it.
        // The instant and voucher tabs are always shown.
        btnTabDeferred.visibility = if (deferredInfo?.isAllowed == true) View.VISIBLE else View.GONE
        btnTabInstant.setOnClickListener { selectTab("instant") }
        btnTabDeferred.setOnClickListener { selectTab("deferred") }
        btnTabVoucher.setOnClickListener { selectTab("voucher") }

        // Cycles chips
        val chips = mapOf(
            1 to view.findViewById<TextView>(R.id.chipCycle1),
            2 to view.findViewById<TextView>(R.id.chipCycle2),
            3 to view.findViewById<TextView>(R.id.chipCycle3),
            6 to view.findViewById<TextView>(R.id.chipCycle6),
            12 to view.findViewById<TextView>(R.id.chipCycle12)
        )
        // A chip click sets cycles, repaints all five chips so only the clicked one looks
        // selected, then reloads the preview because the cost depends on the cycle count.
        chips.forEach { (n, chip) ->
            chip.setOnClickListener {
                cycles = n
                chips.forEach { (m, c) -> highlight(c, m == n) }
                loadPreview()
            }
        }

        // Multi-cycle mode
        val btnModeLumpSum = view.findViewById<TextView>(R.id.btnModeLumpSum)
        val btnModeQueued = view.findViewById<TextView>(R.id.btnModeQueued)
        // The mode buttons work as a pair: each click selects one, clears the other, and reloads
        // the preview because the server prices the two modes differently.
        btnModeLumpSum.setOnClickListener {
            mode = "lump_sum"
            highlight(btnModeLumpSum, true)
            highlight(btnModeQueued, false)
            loadPreview()
        }
        btnModeQueued.setOnClickListener {
            mode = "queued"
            highlight(btnModeLumpSum, false)
            highlight(btnModeQueued, true)
            loadPreview()
        }

        bindDeferred(view)

        // Voucher
        val etVoucher = view.findViewById<TextInputEditText>(R.id.etRenewalVoucherCode)
        // Takes only the first clipboard item and strips all whitespace, so "AB12 CD34\n" becomes
        // "AB12CD34". The cursor moves to the end. An empty or missing clip shows a toast instead.
        view.findViewById<ImageButton>(R.id.btnPasteRenewalVoucher).setOnClickListener {
            val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as? android.content.ClipboardManager
            val clip = clipboard?.primaryClip
            val text = if (clip != null && clip.itemCount > 0) clip.getItemAt(0)?.text?.toString() ?: "" else ""
            val cleanedText = text.replace("\\s+".toRegex(), "")
            if (cleanedText.isNotEmpty()) {
                etVoucher.setText(cleanedText)
                etVoucher.setSelection(cleanedText.length)
            } else {
                Toast.makeText(context, "الحافظة فارغة", Toast.LENGTH_SHORT).show()
            }
        }

        // confirm() decides the action from the current tab rather than from the button.
        view.findViewById<MaterialButton>(R.id.btnConfirmRenewal).setOnClickListener { confirm() }
        view.findViewById<TextView>(R.id.btnCancelRenewal).setOnClickListener { dismiss() }

        // The tab is set first so the panels and label are in place. loadPreview then renders the
        // estimate right away, before any reply.
        selectTab("instant")
        loadPreview()
    }

    /**
     * Switching tabs repaints all three tab buttons and shows only the matching panel. It does not
     * reload the preview, and cycles and mode are kept.
     */
    private fun selectTab(newTab: String) {
        tab = newTab
        highlight(root.findViewById(R.id.btnTabInstant), tab == "instant")
        highlight(root.findViewById(R.id.btnTabDeferred), tab == "deferred")
        highlight(root.findViewById(R.id.btnTabVoucher), tab == "voucher")
        root.findViewById<View>(R.id.layoutInstantCycles).visibility = if (tab == "instant") View.VISIBLE else View.GONE
        root.findViewById<View>(R.id.layoutDeferredDetails).visibility = if (tab == "deferred") View.VISIBLE else View.GONE
        root.findViewById<View>(R.id.layoutVoucherRecharge).visibility = if (tab == "voucher") View.VISIBLE else View.GONE
        updateConfirmText()
    }

    /**
     * Queries the preview for the current cycles and mode. A newer query cancels an older one still
     * running, so a late reply cannot overwrite the current choice.
     */
    private fun loadPreview() {
        // Cancels any earlier query, clears its result and marks the sheet as loading. It then
        // renders at once, so the estimate and the loading tax row appear without waiting.
        previewJob?.cancel()
        preview = null
        loadingPreview = true
        renderInstant()
        previewJob = lifecycleScope.launch {
            try {
                // Sends the cycles and mode held when this coroutine runs, so the reply matches
                // the choice that launched it.
                val response = ApiClient.api.getRenewalPreview(cycles, mode)
                // An unsuccessful response or an empty body leaves preview null, and the estimate
                // stays in place.
                if (response.isSuccessful && response.body() != null) {
                    preview = response.body()
                }
            } catch (e: Exception) {
                // Cancellation is rethrown so a replaced query stops here. Otherwise it would
                // clear loadingPreview and render while the newer query is still pending. Any
                // other failure is treated like an empty reply.
                if (e is kotlinx.coroutines.CancellationException) throw e
            }
            loadingPreview = false
            // Skips rendering once the fragment is no longer added, since renderInstant looks up
            // views and string resources.
            if (isAdded) renderInstant()
        }
    }

    /**
     * Until the preview answers, or when it fails, the total is the dashboard's price with tax times
     * the cycles.
     */
    private fun currentTotal(): Double =
        preview?.netCost ?: ((totalWithTax ?: (pricePerCycle + taxAmount)) * cycles)

    /**
     * Rebuilds every row of the instant panel from the preview or the fallbacks. It runs both when
     * a query starts and when it ends, so each row must handle a null preview.
     */
    private fun renderInstant() {
        val p = preview
        // The mode choice only matters for more than one cycle.
        root.findViewById<View>(R.id.layoutMultiCycleMode).visibility = if (cycles > 1) View.VISIBLE else View.GONE

        val tvLumpSum = root.findViewById<TextView>(R.id.tvLumpSumPreview)
        val lumpText = p?.lumpSumSummary?.previewText
        // The lump-sum note needs all three conditions: lump_sum mode, more than one cycle, and
        // non-blank server text.
        if (mode == "lump_sum" && cycles > 1 && !lumpText.isNullOrBlank()) {
            tvLumpSum.text = lumpText
            tvLumpSum.visibility = View.VISIBLE
        } else {
            tvLumpSum.visibility = View.GONE
        }

        // Subtotal
        val rowSubtotal = root.findViewById<View>(R.id.rowInstantSubtotal)
        // Uses the server's formatted subtotal first, then formats the raw number. If both are
        // null, the row is hidden.
        val subtotalText = p?.formattedSubtotalCost ?: p?.subtotalCost?.let { money(it) }
        if (subtotalText != null) {
            root.findViewById<TextView>(R.id.tvInstantSubtotal).text = "${getString(R.string.renewal_subtotal_label)} $subtotalText"
            rowSubtotal.visibility = View.VISIBLE
        } else {
            rowSubtotal.visibility = View.GONE
        }

        // Tax
        val rowTax = root.findViewById<View>(R.id.rowInstantTax)
        val tvTaxLabel = root.findViewById<TextView>(R.id.tvInstantTaxLabel)
        val tvTaxAmount = root.findViewById<TextView>(R.id.tvInstantTaxAmount)
        // There are three cases. A preview with a positive tax shows the amount. No preview while
        // still loading shows a loading label. A failed query or a tax-free preview hides the row.
        if (p != null && p.hasTax && p.taxAmount > 0) {
            tvTaxLabel.text = p.taxNames?.takeIf { it.isNotBlank() } ?: getString(R.string.renewal_tax_label)
            tvTaxAmount.text = p.formattedTaxAmount ?: money(p.taxAmount)
            rowTax.visibility = View.VISIBLE
        } else if (p == null && loadingPreview) {
            tvTaxLabel.text = getString(R.string.loading_tax_preview)
            tvTaxAmount.text = ""
            rowTax.visibility = View.VISIBLE
        } else {
            rowTax.visibility = View.GONE
        }

        val layoutTaxLines = root.findViewById<LinearLayout>(R.id.layoutInstantTaxLines)
        // The lines are cleared before being added again, because this method runs at least twice
        // for each query and would otherwise pile up duplicates.
        layoutTaxLines.removeAllViews()
        p?.taxLines?.forEach { line ->
            layoutTaxLines.addView(rowText("${line.displayName()}: ${money(line.resolvedAmount())}"))
        }
        layoutTaxLines.visibility = if (layoutTaxLines.childCount > 0) View.VISIBLE else View.GONE

        // Offer discount
        val rowDiscount = root.findViewById<View>(R.id.rowOfferDiscount)
        // The discount is shown with a leading minus sign, for example "-2.00 USD", and only when
        // it is positive.
        if (p != null && p.discountAmount > 0) {
            val discountText = p.formattedDiscountAmount ?: money(p.discountAmount)
            root.findViewById<TextView>(R.id.tvInstantOfferDiscount).text = "${getString(R.string.offer_discount_label)} -$discountText"
            rowDiscount.visibility = View.VISIBLE
        } else {
            rowDiscount.visibility = View.GONE
        }

        // Without a preview, with totalWithTax null, price 10.00, tax 1.50 and 3 cycles, this
        // gives (10 + 1.5) × 3 = 34.50. The label prefers the server's formatted net cost, but the
        // balance check always uses this number.
        val total = currentTotal()
        val totalText = p?.formattedNetCost ?: money(total)
        root.findViewById<TextView>(R.id.tvInstantTotalCost).text = "${getString(R.string.plan_total_cost_label)} $totalText"

        // Offer banner
        val banner = root.findViewById<View>(R.id.layoutOfferBanner)
        // The preview's offer wins. The dashboard summary's offer fills the banner while loading
        // or after a failure.
        val offer = p?.applicableOffer ?: offersSummary?.applicableOffer
        if (offer != null) {
            val tvBadge = root.findViewById<TextView>(R.id.tvOfferBadge)
            tvBadge.text = offer.badgeText ?: ""
            tvBadge.visibility = if (offer.badgeText.isNullOrBlank()) View.GONE else View.VISIBLE
            // Falls back to the offer name when there is no title.
            root.findViewById<TextView>(R.id.tvOfferTitle).text = offer.title ?: offer.name
            val tvDesc = root.findViewById<TextView>(R.id.tvOfferDescription)
            tvDesc.text = offer.description ?: ""
            tvDesc.visibility = if (offer.description.isNullOrBlank()) View.GONE else View.VISIBLE
            root.findViewById<TextView>(R.id.tvOfferReward).text = offer.rewardDescription
            root.findViewById<View>(R.id.layoutOfferReward).visibility =
                if (offer.rewardDescription.isNullOrBlank()) View.GONE else View.VISIBLE
            val tvUsage = root.findViewById<TextView>(R.id.tvOfferUsage)
            // The usage line shows only when a maximum exists. Current usage counts as 0 when it
            // is missing.
            if (offer.maxUsages != null) {
                tvUsage.text = getString(R.string.offer_usage_format, offer.currentUsage ?: 0, offer.maxUsages)
                tvUsage.visibility = View.VISIBLE
            } else {
                tvUsage.visibility = View.GONE
            }
            banner.visibility = View.VISIBLE
        } else {
            banner.visibility = View.GONE
        }

        // Balance
        val layoutSufficient = root.findViewById<View>(R.id.layoutSufficientBalance)
        val layoutDeficit = root.findViewById<View>(R.id.layoutInsufficientDeficit)
        // A balance equal to the total counts as enough. With a balance of 20.00 and a total of
        // 34.50, the deficit panel shows a shortage of 14.50.
        if (walletBalance >= total) {
            root.findViewById<TextView>(R.id.tvAvailableBalanceSufficient).text =
                getString(R.string.renewal_balance_sufficient, money(walletBalance))
            layoutSufficient.visibility = View.VISIBLE
            layoutDeficit.visibility = View.GONE
        } else {
            root.findViewById<TextView>(R.id.tvDeficitCurrentBalance).text = "${getString(R.string.current_balance)} ${money(walletBalance)}"
            root.findViewById<TextView>(R.id.tvDeficitPlanCost).text = "${getString(R.string.plan_total_cost_label)} ${money(total)}"
            root.findViewById<TextView>(R.id.tvRenewalShortageAmount).text = "${getString(R.string.renewal_balance_insufficient_title)} ${money(total - walletBalance)}"
            layoutSufficient.visibility = View.GONE
            layoutDeficit.visibility = View.VISIBLE
        }
        // The confirm label depends on the same comparison, so it is refreshed on every render.
        updateConfirmText()
    }

    /**
     * Filled once from the constructor data and never refreshed. A null deferredInfo is replaced
     * by a default-constructed DeferredRenewalInfo, while the tab itself stays hidden.
     */
    private fun bindDeferred(view: View) {
        val info = deferredInfo ?: DeferredRenewalInfo()
        view.findViewById<TextView>(R.id.tvDeferredBasePrice).text = "${getString(R.string.renewal_subtotal_label)} ${money(info.baseCost)}"
        view.findViewById<TextView>(R.id.tvDeferredFeeLabel).text =
            getString(R.string.deferred_fee_label, String.format(Locale.US, "%.1f", info.feePercentage))
        view.findViewById<TextView>(R.id.tvDeferredFeeAmount).text = money(info.feeAmount)
        val rowTax = view.findViewById<View>(R.id.rowDeferredTax)
        if (info.taxAmount > 0) {
            view.findViewById<TextView>(R.id.tvDeferredTaxLabel).text =
                info.taxNames?.takeIf { it.isNotBlank() } ?: getString(R.string.deferred_tax_label)
            view.findViewById<TextView>(R.id.tvDeferredTaxAmount).text = money(info.taxAmount)
            rowTax.visibility = View.VISIBLE
        } else {
            rowTax.visibility = View.GONE
        }
        view.findViewById<TextView>(R.id.tvDeferredTotalCost).text = "${getString(R.string.plan_total_cost_label)} ${money(info.totalCost)}"
        view.findViewById<TextView>(R.id.tvDeferredPaidUpfront).text = "${getString(R.string.deferred_upfront_deduction)} ${money(info.paidUpfront)}"
        view.findViewById<TextView>(R.id.tvDeferredRemainingDebt).text = "${getString(R.string.deferred_remaining_debt)} ${money(info.deferredRemaining)}"
        // A missing due date shows as "-".
        view.findViewById<TextView>(R.id.tvDeferredDueDate).text = "${getString(R.string.deferred_due_date_label)} ${info.dueDate ?: "-"}"
    }

    /**
     * For the instant tab, this uses the same balance check as confirm(), so the label always
     * names the action a click will take.
     */
    private fun updateConfirmText() {
        val btnConfirm = root.findViewById<MaterialButton>(R.id.btnConfirmRenewal)
        btnConfirm.text = when (tab) {
            "deferred" -> getString(R.string.btn_confirm_deferred_renewal)
            "voucher" -> getString(R.string.recharge_and_renew_btn)
            else -> if (walletBalance >= currentTotal()) getString(R.string.btn_confirm_instant_renewal) else getString(R.string.btn_recharge_deficit)
        }
    }

    private fun confirm() {
        when (tab) {
            "instant" -> {
                // The total is taken again at click time. If the preview has not answered yet, the
                // estimate decides between renewing and reporting a shortage.
                val total = currentTotal()
                if (walletBalance >= total) {
                    onRenew(cycles, mode)
                } else {
                    // The shortage is a positive difference, for example 34.50 - 20.00 = 14.50.
                    // The sheet closes in both branches.
                    onInsufficientFunds(total - walletBalance, planName, cycles, mode)
                }
                dismiss()
            }
            "deferred" -> {
                // Eligibility uses canRenewDeferred, a separate flag from the isAllowed flag that
                // shows the tab. When it is not true, a toast appears and the sheet stays open.
                if (deferredInfo?.canRenewDeferred == true) {
                    onDeferredRenew()
                    dismiss()
                } else {
                    Toast.makeText(context, getString(R.string.deferred_not_eligible), Toast.LENGTH_LONG).show()
                }
            }
            "voucher" -> {
                // The code is trimmed. An empty code sets an error on the input layout and keeps
                // the sheet open, and a valid code clears any earlier error before the callback
                // runs.
                val code = root.findViewById<TextInputEditText>(R.id.etRenewalVoucherCode).text.toString().trim()
                val til = root.findViewById<TextInputLayout>(R.id.tilRenewalVoucherCode)
                if (code.isNotEmpty()) {
                    til.error = null
                    onProceedWithVoucher(code)
                    dismiss()
                } else {
                    til.error = getString(R.string.recharge_voucher_empty_error)
                }
            }
        }
    }

    /**
     * Shared by the tabs, the cycle chips and the mode buttons. Selected items get the selected
     * background and white text.
     */
    private fun highlight(chip: TextView, selected: Boolean) {
        chip.setBackgroundResource(if (selected) R.drawable.bg_chip_selected else R.drawable.bg_chip_unselected)
        chip.setTextColor(if (selected) 0xFFFFFFFF.toInt() else resources.getColor(R.color.text_secondary, null))
    }

    /**
     * Builds a plain row for each preview tax line: 13sp text in the secondary colour.
     */
    private fun rowText(text: String): TextView {
        val ctx = requireContext()
        return TextView(ctx).apply {
            this.text = text
            setTextColor(ContextCompat.getColor(ctx, R.color.text_secondary))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        }
    }

    /**
     * Always two decimals with a dot, followed by the currency: 34.5 with "USD" gives "34.50 USD".
     */
    private fun money(value: Double): String = String.format(Locale.US, "%.2f %s", value, currency)
}
