/*
 * Fills a read-only invoice sheet from a single Invoice in onViewCreated. Each optional section
 * (due date, overdue warning, subtotal, taxes, discount, net total, payment meta, payment history,
 * notes) is shown only when its data is present, non-blank or positive, and is set to GONE
 * otherwise. Amounts prefer the server's formatted strings and fall back to money, which depends
 * on currency having been loaded first. Dates pass through formatDate, and the extra rows are
 * plain TextViews built by rowText and appended to containers. The issue date and remaining amount
 * computed for display are reused in the share text.
 */
package com.elnonix.app.ui.dashboard

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elnonix.app.R
import com.elnonix.app.data.models.Invoice
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import java.util.Locale

/**
 * Shows one invoice; no HTTP. The pay button dismisses the sheet and hands the invoice back, the
 * caller then opens its payment confirmation. Like AddSubUserBottomSheet, a constructor with
 * arguments is not recreated after process death.
 */
class InvoiceDetailsBottomSheet(
    private val invoice: Invoice,
    private val onPay: (Invoice) -> Unit
) : BottomSheetDialogFragment() {

    /**
     * Stays empty until onViewCreated loads it, and money reads it for every fallback amount.
     */
    private var currency = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bottom_sheet_invoice_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before any money call below; otherwise the amounts would end with an empty
        // currency.
        currency = getString(R.string.invoice_currency)

        view.findViewById<TextView>(R.id.tvInvoiceNumberHeader).text = "#${invoice.invoiceNumber}"

        // Status badge, same texts and colours as InvoiceAdapter
        val tvStatus = view.findViewById<TextView>(R.id.tvInvoiceStatusBadge)
        // Lowercasing with Locale.US keeps the comparison independent of the device language, so
        // "PAID" or "Paid" matches "paid". The same value later decides whether the pay button is
        // shown.
        val status = invoice.status.lowercase(Locale.US)
        // Any status outside the three listed, including an empty one, gets the unpaid text and
        // red. For example, "Partially_Paid" becomes "partially_paid" and turns blue.
        val (statusText, statusColor) = when (status) {
            "partially_paid" -> getString(R.string.status_partially_paid) to "#3B82F6"
            "paid" -> getString(R.string.status_paid_badge) to "#10B981"
            "reversed" -> getString(R.string.status_reversed) to "#64748B"
            else -> getString(R.string.status_unpaid_badge) to "#EF4444"
        }
        tvStatus.text = statusText
        // mutate gives this badge its own drawable state, so tinting it does not recolour other
        // views that share the same background resource. A view without a background is left as it
        // is.
        tvStatus.background?.mutate()?.setTint(Color.parseColor(statusColor))

        // Formatted once here and reused in the share text below.
        val issueDate = formatDate(invoice.date)
        view.findViewById<TextView>(R.id.tvInvoiceCreatedAt).text = "${getString(R.string.invoice_issue_date)} $issueDate"

        val colDueDate = view.findViewById<View>(R.id.colDueDate)
        if (invoice.dueDate != null) {
            view.findViewById<TextView>(R.id.tvInvoiceDueDate).text = "${getString(R.string.invoice_due_date)} ${formatDate(invoice.dueDate)}"
            colDueDate.visibility = View.VISIBLE
        } else {
            colDueDate.visibility = View.GONE
        }

        val layoutOverdue = view.findViewById<LinearLayout>(R.id.layoutOverdueWarning)
        if (invoice.isOverdue) {
            // The warning is a row created in code and appended to the layout's container,
            // coloured with status_error.
            layoutOverdue.addView(rowText(getString(R.string.invoice_overdue_warning), R.color.status_error))
            layoutOverdue.visibility = View.VISIBLE
        } else {
            layoutOverdue.visibility = View.GONE
        }

        // Items
        val itemsContainer = view.findViewById<LinearLayout>(R.id.layoutInvoiceItemsContainer)
        // With a null items list no rows are added; an empty list adds none either.
        invoice.items?.forEach { item ->
            val qty = if (item.unitPrice != null) "${item.quantity} × ${money(item.unitPrice)}" else "× ${item.quantity}"
            // The server-formatted line total wins; otherwise the raw price goes through money.
            val total = item.formattedPrice ?: money(item.price)
            itemsContainer.addView(rowText("${item.description}\n$qty = $total", R.color.text_primary))
        }

        val rowSubtotal = view.findViewById<View>(R.id.rowSubtotal)
        // The formatted subtotal comes first, then the numeric one; when both are null the row is
        // hidden.
        val subtotalText = invoice.formattedSubtotalAmount ?: invoice.subtotalAmount?.let { money(it) }
        if (subtotalText != null) {
            view.findViewById<TextView>(R.id.tvInvoiceSubtotal).text = "${getString(R.string.invoice_subtotal_label)} $subtotalText"
            rowSubtotal.visibility = View.VISIBLE
        } else {
            rowSubtotal.visibility = View.GONE
        }

        // Taxes: one row per applied tax unless the breakdown is switched off; otherwise one total row.
        val taxContainer = view.findViewById<LinearLayout>(R.id.layoutTaxRowsContainer)
        val taxSummary = invoice.taxSummary
        val appliedTaxes = taxSummary?.appliedTaxes
        // "!= false" treats a missing summary or a missing flag as "show the breakdown".
        // Individual rows are drawn only when appliedTaxes has entries. Otherwise a single total
        // row appears, and only when taxAmount is above 0; with no tax at all nothing is added.
        if (taxSummary?.showTaxBreakdown != false && !appliedTaxes.isNullOrEmpty()) {
            appliedTaxes.forEach { tax ->
                taxContainer.addView(rowText("${tax.displayName()}: ${tax.formattedTaxAmount ?: money(tax.resolvedAmount())}", R.color.text_secondary))
            }
        } else if (invoice.taxAmount > 0) {
            // The label comes from invoice.taxLabel, then the summary label, then the default
            // string with its trailing colons trimmed because ": " is appended next. For example,
            // "Tax:" becomes "Tax: 14.00 <currency>".
            val label = invoice.taxLabel ?: taxSummary?.label ?: getString(R.string.invoice_tax_label_default).trimEnd(':')
            taxContainer.addView(rowText("$label: ${invoice.formattedTaxAmount ?: money(invoice.taxAmount)}", R.color.text_secondary))
        }

        view.findViewById<TextView>(R.id.tvInvoiceOriginalTotal).text =
            "${getString(R.string.invoice_original_total)} ${invoice.formattedTotalAmount ?: money(invoice.amount)}"

        val rowDiscount = view.findViewById<View>(R.id.rowDiscount)
        // A null discount counts as 0, which hides the whole discount row.
        val discount = invoice.discountAmount ?: 0.0
        if (discount > 0) {
            view.findViewById<TextView>(R.id.tvInvoiceDiscountAmount).text =
                "${getString(R.string.invoice_discount_amount)} ${invoice.formattedDiscountAmount ?: money(discount)}"
            val tvAdminTag = view.findViewById<TextView>(R.id.tvDiscountAdminTag)
            // The admin tag is shown only when discountByAdmin is set, and only inside a visible
            // discount row.
            if (invoice.discountByAdmin != null) {
                tvAdminTag.text = invoice.discountByAdmin
                tvAdminTag.visibility = View.VISIBLE
            } else {
                tvAdminTag.visibility = View.GONE
            }
            rowDiscount.visibility = View.VISIBLE
        } else {
            rowDiscount.visibility = View.GONE
        }

        val rowNetTotal = view.findViewById<View>(R.id.rowNetTotal)
        // The row is hidden when neither a formatted nor a numeric net total exists.
        val netText = invoice.formattedNetTotal ?: invoice.netTotal?.let { money(it) }
        if (netText != null) {
            view.findViewById<TextView>(R.id.tvInvoiceNetTotal).text = "${getString(R.string.invoice_net_total)} $netText"
            rowNetTotal.visibility = View.VISIBLE
        } else {
            rowNetTotal.visibility = View.GONE
        }

        // A missing paid amount is shown as 0.00.
        view.findViewById<TextView>(R.id.tvInvoicePaidAmount).text =
            "${getString(R.string.invoice_paid_amount)} ${invoice.formattedPaidAmount ?: money(invoice.paidAmount ?: 0.0)}"
        // The order is the formatted string, then remainingAmount, then amount minus paid. For
        // example, amount 300.0 and paid 120.0 give "180.00 <currency>"; with paid null the whole
        // 300.00 remains.
        val remainingText = invoice.formattedRemainingAmount
            ?: money(invoice.remainingAmount ?: (invoice.amount - (invoice.paidAmount ?: 0.0)))
        view.findViewById<TextView>(R.id.tvInvoiceRemainingAmount).text = "${getString(R.string.invoice_remaining_amount)} $remainingText"

        val rowPaidMeta = view.findViewById<View>(R.id.rowPaidMeta)
        // The paid date and payment method appear only once paidAt is set; the method line is
        // optional within that row.
        if (invoice.paidAt != null) {
            view.findViewById<TextView>(R.id.tvInvoicePaidAt).text = "${getString(R.string.invoice_paid_date)} ${formatDate(invoice.paidAt)}"
            val tvMethod = view.findViewById<TextView>(R.id.tvInvoicePaymentMethod)
            if (invoice.paymentMethod != null) {
                tvMethod.text = "${getString(R.string.invoice_payment_method)} ${invoice.paymentMethod}"
                tvMethod.visibility = View.VISIBLE
            } else {
                tvMethod.visibility = View.GONE
            }
            rowPaidMeta.visibility = View.VISIBLE
        } else {
            rowPaidMeta.visibility = View.GONE
        }

        // Payments history
        val sectionPayments = view.findViewById<View>(R.id.sectionPaymentsHistory)
        val paymentsContainer = view.findViewById<LinearLayout>(R.id.layoutPaymentsHistoryContainer)
        val payments = invoice.payments
        if (!payments.isNullOrEmpty()) {
            payments.forEach { payment ->
                val parts = listOfNotNull(
                    payment.formattedAmount ?: money(payment.amount),
                    payment.createdAt?.let { formatDate(it) },
                    payment.adminName,
                    payment.notes?.takeIf { it.isNotBlank() }
                )
                paymentsContainer.addView(rowText(parts.joinToString(" • "), R.color.text_primary))
            }
            sectionPayments.visibility = View.VISIBLE
        } else {
            sectionPayments.visibility = View.GONE
        }

        val notesBox = view.findViewById<View>(R.id.layoutInvoiceNotesBox)
        if (!invoice.notes.isNullOrBlank()) {
            view.findViewById<TextView>(R.id.tvInvoiceNotesContent).text = "${getString(R.string.invoice_notes_title)}\n${invoice.notes}"
            notesBox.visibility = View.VISIBLE
        } else {
            notesBox.visibility = View.GONE
        }

        // Pay button as in the list: shown for every status except paid and reversed
        val btnPay = view.findViewById<MaterialButton>(R.id.btnPayInvoiceDetails)
        // Uses the lowercased status from above, so any status except paid and reversed, unknown
        // ones included, can be paid.
        if (status != "paid" && status != "reversed") {
            btnPay.visibility = View.VISIBLE
            btnPay.setOnClickListener {
                // The sheet closes first, then the callback receives the same Invoice instance
                // that was shown.
                dismiss()
                onPay(invoice)
            }
        } else {
            btnPay.visibility = View.GONE
        }

        view.findViewById<MaterialButton>(R.id.btnShareInvoiceDetails).setOnClickListener {
            // Built at click time from issueDate and remainingText, so the shared figures match
            // the ones on screen.
            val shareText = "${getString(R.string.invoice_details_title)} #${invoice.invoiceNumber}\n" +
                "${getString(R.string.invoice_issue_date)} $issueDate\n" +
                "${getString(R.string.invoice_original_total)} ${invoice.formattedTotalAmount ?: money(invoice.amount)}\n" +
                "${getString(R.string.invoice_remaining_amount)} $remainingText"
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, shareText)
            }
            // The chooser lets the user pick the app that receives the plain-text share.
            startActivity(Intent.createChooser(shareIntent, getString(R.string.invoice_share_btn)))
        }

        view.findViewById<TextView>(R.id.btnCloseInvoiceDetails).setOnClickListener { dismiss() }
    }

    /**
     * Same parsing as InvoiceAdapter: the first 19 characters read as UTC "yyyy-MM-dd'T'HH:mm:ss",
     * shown as "dd MMM yyyy, hh:mm a" in the device locale and zone; anything else is shown raw.
     */
    private fun formatDate(raw: String): String {
        return try {
            // A new formatter is created on each call because SimpleDateFormat keeps mutable
            // state; parsing in UTC means the shown time is converted into the device zone.
            val serverDateFormat = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
            serverDateFormat.timeZone = java.util.TimeZone.getTimeZone("UTC")
            // Cutting to 19 characters drops anything after the seconds, such as fractional
            // seconds or a zone suffix, which the pattern cannot read.
            val cleanDate = if (raw.length > 19) raw.substring(0, 19) else raw
            // A string that does not match makes parse throw a ParseException, which the catch
            // below turns into the raw value.
            val date = serverDateFormat.parse(cleanDate)
            if (date != null) {
                java.text.SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(date)
            } else {
                raw
            }
        } catch (_: Exception) {
            raw
        }
    }

    private fun rowText(text: String, colorRes: Int): TextView {
        // requireContext throws if the fragment is detached; here it is only called while
        // onViewCreated is running.
        val ctx = requireContext()
        return TextView(ctx).apply {
            this.text = text
            setTextColor(ContextCompat.getColor(ctx, colorRes))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            // Converts 4dp to pixels; at a density of 2.0 that is 8px, and at 2.625 the 10.5 is
            // truncated to 10.
            val px4 = (4f * resources.displayMetrics.density).toInt()
            setPadding(0, px4, 0, px4)
        }
    }

    /**
     * Locale.US keeps "." as the decimal point on every device, and %.2f rounds half up, so 12.345
     * becomes "12.35 <currency>" and 12.5 becomes "12.50 <currency>".
     */
    private fun money(value: Double): String = String.format(Locale.US, "%.2f %s", value, currency)
}
