/*
 * Fills RecyclerView rows from item_invoice with a fixed list of invoices, each row showing
 * number, amount, an optional tax line, a localized date and a tinted status badge.
 * onCreateViewHolder inflates a row and the holder looks up its views once. onBindViewHolder then
 * fills those views for a position, resetting visibility and click listeners on every bind because
 * holders are reused across positions. Both callbacks are optional: with no pay callback the pay
 * button stays hidden, and with no item callback a tap on a row does nothing.
 */
package com.elnonix.app.ui.adapters

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elnonix.app.R
import com.elnonix.app.data.models.Invoice
import com.google.android.material.button.MaterialButton
import java.util.Locale

class InvoiceAdapter(
    private val invoices: List<Invoice>,
    private val onItemClicked: ((Invoice) -> Unit)? = null,
    private val onPayClicked: ((Invoice) -> Unit)? = null
) : RecyclerView.Adapter<InvoiceAdapter.InvoiceViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InvoiceViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // lets the XML layout params apply.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_invoice, parent, false)
        return InvoiceViewHolder(view)
    }

    override fun onBindViewHolder(holder: InvoiceViewHolder, position: Int) {
        val invoice = invoices[position]
        holder.tvNumber.text = "# ${invoice.invoiceNumber}"
        val currency = holder.itemView.context.getString(R.string.invoice_currency)
        // A preformatted total from the invoice wins; only when it is null is the raw amount
        // joined with the localized currency string.
        holder.tvAmount.text = invoice.formattedTotalAmount ?: "${invoice.amount} $currency"

        val taxSummary = invoice.taxSummary
        // A null taxSummary passes the first test, since null != false, so a summary-less invoice
        // with a taxAmount of 14.0 still shows its tax; only an explicit showTaxBreakdown of false
        // hides it.
        if ((taxSummary?.showTaxBreakdown != false) && (invoice.taxAmount > 0 || taxSummary?.hasTax == true)) {
            val formattedTax = invoice.formattedTaxAmount
                ?: taxSummary?.formattedTaxAmount
                ?: String.format(Locale.US, "%.2f %s", invoice.taxAmount, currency)
            val label = taxSummary?.label
                ?: invoice.taxLabel
                ?: holder.itemView.context.getString(R.string.invoice_tax_label_default).trimEnd(':')
            // The holder's view is nullable, so on a layout without it these calls do nothing.
            holder.tvTaxMeta?.visibility = View.VISIBLE
            holder.tvTaxMeta?.text = "$label: $formattedTax"
        } else {
            // The view must be hidden again because a recycled row may have shown tax for an
            // earlier invoice.
            holder.tvTaxMeta?.visibility = View.GONE
        }

        // Date Formatting
        try {
            val serverDateFormat = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
            serverDateFormat.timeZone = java.util.TimeZone.getTimeZone("UTC")
            // The pattern covers exactly 19 characters, so fractional seconds or a zone suffix
            // after them are cut off before parsing.
            val cleanDate = if (invoice.date.length > 19) invoice.date.substring(0, 19) else invoice.date
            val date = serverDateFormat.parse(cleanDate)

            if (date != null) {
                // The instant is parsed as UTC but shown in the device's default zone and locale.
                val targetFormat = java.text.SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault())
                holder.tvDate.text = targetFormat.format(date)
            } else {
                holder.tvDate.text = invoice.date
            }
        } catch (_: Exception) {
            // A string that does not parse is shown as received.
            holder.tvDate.text = invoice.date
        }

        // Status & Visibilities
        val context = holder.itemView.context
        // Lowercasing with Locale.US lets "PAID" match "paid" whatever the device language is.
        val status = invoice.status.lowercase(Locale.US)

        when (status) {
            "partially_paid" -> {
                holder.tvStatus.text = context.getString(R.string.status_partially_paid)
                holder.tvStatus.background.setTint(Color.parseColor("#3B82F6")) // Blue 500
                if (onPayClicked != null) {
                    holder.btnPay.visibility = View.VISIBLE
                    // The listener is set again on each bind so that it captures this row's
                    // invoice and not one from an earlier position.
                    holder.btnPay.setOnClickListener { onPayClicked.invoke(invoice) }
                } else {
                    holder.btnPay.visibility = View.GONE
                }
            }
            "paid" -> {
                holder.tvStatus.text = context.getString(R.string.status_paid_badge)
                holder.tvStatus.background.setTint(Color.parseColor("#10B981"))
                // The button is hidden explicitly because this holder may have shown it for an
                // unpaid invoice.
                holder.btnPay.visibility = View.GONE
            }
            "reversed" -> {
                holder.tvStatus.text = context.getString(R.string.status_reversed)
                holder.tvStatus.background.setTint(Color.parseColor("#64748B")) // Slate 500
                holder.btnPay.visibility = View.GONE
            }
            else -> { // unpaid and any unexpected status
                holder.tvStatus.text = context.getString(R.string.status_unpaid_badge)
                holder.tvStatus.background.setTint(Color.parseColor("#EF4444")) // Red 500
                if (onPayClicked != null) {
                    holder.btnPay.visibility = View.VISIBLE
                    holder.btnPay.setOnClickListener { onPayClicked.invoke(invoice) }
                } else {
                    holder.btnPay.visibility = View.GONE
                }
            }
        }

        // Full row click
        holder.itemView.setOnClickListener { onItemClicked?.invoke(invoice) }
    }

    override fun getItemCount() = invoices.size

    class InvoiceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvNumber: TextView = view.findViewById(R.id.tvInvoiceNumber)
        val tvAmount: TextView = view.findViewById(R.id.tvInvoiceAmount)
        val tvDate: TextView = view.findViewById(R.id.tvInvoiceDate)
        /**
         * This is the only view allowed to be missing from the layout.
         */
        val tvTaxMeta: TextView? = view.findViewById(R.id.tvInvoiceTaxMeta)
        val tvStatus: TextView = view.findViewById(R.id.tvInvoiceStatus)
        val btnPay: MaterialButton = view.findViewById(R.id.btnPayInvoiceItem)
    }
}
