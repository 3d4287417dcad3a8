/*
 * Lists invoices from ApiClient.api in a RecyclerView and lets the user pay one invoice or all
 * unpaid ones at once. loadInvoices fetches the list, builds the adapter, and shows a pay-all
 * banner when more than one invoice is unpaid or partially paid. Both of the adapter's callbacks
 * lead to a confirmation dialog for one invoice: the first goes through a details bottom sheet,
 * the second goes straight there. Confirming calls payInvoice, while the banner's dialog calls
 * payAllInvoices. After a successful payment they call loadInvoices again with the same root view,
 * so the list and banner are rebuilt from the server. Every request runs in lifecycleScope and
 * rethrows CancellationException.
 */
package com.elnonix.app.ui.dashboard

import android.app.ProgressDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.elnonix.app.R
import com.elnonix.app.data.api.ApiClient
import com.elnonix.app.data.models.PayInvoiceRequest
import com.elnonix.app.ui.adapters.InvoiceAdapter
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.Locale
import kotlin.math.max

/**
 * Holds no state of its own; every method looks views up again from the root view passed in, so
 * that view must be the one this fragment inflated.
 */
class InvoicesFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_invoices, container, false)
    }

    
    /**
     * Wires pull-to-refresh to the same loadInvoices call used for the first load, so a refresh
     * rebuilds the adapter and banner from scratch.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val rv = view.findViewById<RecyclerView>(R.id.recyclerView)
        rv.layoutManager = LinearLayoutManager(context)

        val swipeRefresh = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        swipeRefresh?.setColorSchemeResources(R.color.brand_primary)
        // swipeRefresh is looked up as nullable-safe, so a layout without it just loses
        // pull-to-refresh rather than crashing.
        swipeRefresh?.setOnRefreshListener { loadInvoices(view) }

        loadInvoices(view)
    }

    
    /**
     * Fetches invoices and settles the screen into one of four states: list plus banner, list
     * alone, empty text, or error text with a toast.
     */
    fun loadInvoices(view: View) {
        val rv = view.findViewById<RecyclerView>(R.id.recyclerView)
        val swipeRefresh = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)

        val cardPayAll = view.findViewById<View>(R.id.cardPayAllInvoicesBanner)
        val tvPayAllTitle = view.findViewById<TextView>(R.id.tvPayAllTitle)
        val tvPayAllSubtitle = view.findViewById<TextView>(R.id.tvPayAllSubtitle)
        val btnPayAll = view.findViewById<MaterialButton>(R.id.btnPayAllInvoices)

        lifecycleScope.launch {
            try {
                val response = ApiClient.api.getInvoices()
                // The refresh spinner is cleared before the isAdded check so it stops even when
                // the fragment has been detached meanwhile.
                swipeRefresh?.isRefreshing = false

                // Past this point getString and childFragmentManager need an attached fragment, so
                // a late response is dropped.
                if (!isAdded) return@launch

                val tvEmpty = view.findViewById<TextView>(R.id.tvEmpty)

                if (response.isSuccessful && response.body() != null) {
                    val data = response.body()!!.data

                    if (data.isNotEmpty()) {
                        // A new adapter is created on every load, so callbacks always capture the
                        // current data and view. The first callback opens the details sheet, and
                        // the second pays directly.
                        rv.adapter = InvoiceAdapter(
                            data,
                            { invoice ->
                                // Show details first; paying from the sheet opens the confirmation dialog
                                InvoiceDetailsBottomSheet(invoice) { selectedInvoice ->
                                    val remaining = selectedInvoice.remainingAmount ?: (selectedInvoice.amount - (selectedInvoice.paidAmount ?: 0.0))
                                    // A missing remainingAmount is derived as amount minus
                                    // paidAmount. For example, 100.0 with 30.0 paid gives 70.0,
                                    // formatted as "70.00" followed by the currency string. This
                                    // value is not clamped at zero, unlike the banner total.
                                    val currency = getString(R.string.invoice_currency)
                                    val formattedRemaining = selectedInvoice.formattedRemainingAmount ?: String.format(Locale.US, "%.2f %s", remaining, currency)
                                    showPayConfirmationDialog(selectedInvoice.id, selectedInvoice.invoiceNumber, remaining, formattedRemaining, view)
                                }.show(childFragmentManager, "InvoiceDetailsBottomSheet")
                            },
                            { invoice ->
                                val remaining = invoice.remainingAmount ?: (invoice.amount - (invoice.paidAmount ?: 0.0))
                                // Same derivation as the sheet path, used when the adapter's pay
                                // action is tapped without opening details.
                                val currency = getString(R.string.invoice_currency)
                                val formattedRemaining = invoice.formattedRemainingAmount ?: String.format(Locale.US, "%.2f %s", remaining, currency)
                                showPayConfirmationDialog(invoice.id, invoice.invoiceNumber, remaining, formattedRemaining, view)
                            }
                        )
                        tvEmpty.visibility = View.GONE
                        rv.visibility = View.VISIBLE

                        // Only the statuses "unpaid" and "partially_paid" count toward the banner.
                        // Any other status string, including different casing, is left out.
                        val unpaidInvoices = data.filter { it.status == "unpaid" || it.status == "partially_paid" }
                        // With exactly one unpaid invoice the banner stays hidden, and that
                        // invoice is paid through its own row.
                        if (unpaidInvoices.size > 1) {
                            // Each missing remainingAmount is clamped at zero before summing. For
                            // example, amount 50.0 with 60.0 paid contributes 0.0, not -10.0. A
                            // present remainingAmount is summed as given.
                            val totalUnpaid = unpaidInvoices.sumOf { it.remainingAmount ?: max(0.0, it.amount - (it.paidAmount ?: 0.0)) }
                            val currency = getString(R.string.invoice_currency)
                            val formattedTotal = String.format(Locale.US, "%.2f %s", totalUnpaid, currency)
                            
                            cardPayAll?.visibility = View.VISIBLE
                            tvPayAllTitle?.text = "لديك (${unpaidInvoices.size}) فواتير مستحقة الدفع"
                            tvPayAllSubtitle?.text = "إجمالي المديونية المطلوبة: $formattedTotal"
                            btnPayAll?.text = "سداد كافة الفواتير ($formattedTotal)"
                            
                            // The listener is replaced on every load, so the count and total shown
                            // in the dialog always match the latest response.
                            btnPayAll?.setOnClickListener {
                                showPayAllConfirmationDialog(unpaidInvoices.size, formattedTotal, view)
                            }
                        } else {
                            cardPayAll?.visibility = View.GONE
                        }

                    } else {
                        // With an empty list, the empty text replaces the RecyclerView and the
                        // banner is hidden.
                        cardPayAll?.visibility = View.GONE
                        tvEmpty.text = getString(R.string.no_invoices)
                        tvEmpty.visibility = View.VISIBLE
                        rv.visibility = View.GONE
                    }
                } else {
                    swipeRefresh?.isRefreshing = false
                    cardPayAll?.visibility = View.GONE
                    // A non-2xx response shows its HTTP status code in the empty-text view. The
                    // list's visibility is left as it was.
                    view.findViewById<TextView>(R.id.tvEmpty).text = "Error: ${response.code()}"
                    view.findViewById<TextView>(R.id.tvEmpty).visibility = View.VISIBLE
                    context?.let { Toast.makeText(it, "Error loading invoices", Toast.LENGTH_SHORT).show() }
                }
            } catch (e: Exception) {
                swipeRefresh?.isRefreshing = false
                // Cancellation is rethrown so the coroutine ends normally when lifecycleScope is
                // cancelled. Only other failures reach the UI below.
                if (e is kotlinx.coroutines.CancellationException) throw e

                // When detached, the error is dropped silently, because view updates and toasts
                // need the fragment attached.
                if (isAdded) {
                    cardPayAll?.visibility = View.GONE
                    val tvEmpty = view.findViewById<TextView>(R.id.tvEmpty)
                    tvEmpty.text = e.message
                    tvEmpty.visibility = View.VISIBLE
                    context?.let { Toast.makeText(it, "Error: ${e.message}", Toast.LENGTH_SHORT).show() }
                }
            }
        }
    }
    
    /**
     * Reuses the single-invoice confirmation layout, putting the invoice count in the badge slot
     * and the preformatted total in the amount slot.
     */
    fun showPayAllConfirmationDialog(count: Int, formattedAmount: String, rootView: View) {
        val builder = AlertDialog.Builder(requireContext())
        val dialogView = layoutInflater.inflate(R.layout.dialog_invoice_payment_confirmation, null)
        builder.setView(dialogView)
        val dialog = builder.create()
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val tvBadge = dialogView.findViewById<TextView>(R.id.tvInvoiceNumberBadge)
        val tvAmount = dialogView.findViewById<TextView>(R.id.tvInvoiceConfirmAmount)
        val btnConfirm = dialogView.findViewById<View>(R.id.btnInvoiceConfirmPay)
        val btnCancel = dialogView.findViewById<View>(R.id.btnInvoiceCancelPay)

        tvBadge?.text = "سداد جميع الفواتير المستحقة ($count فواتير)"
        tvAmount?.text = formattedAmount

        btnConfirm?.setOnClickListener {
            dialog.dismiss()
            // The dialog is dismissed before the request starts, so a second tap on confirm cannot
            // fire another payment.
            payAllInvoices(rootView)
        }
        btnCancel?.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Shows a non-cancelable progress dialog while paying, but only if a context is still
     * available. The request is sent either way.
     */
    private fun payAllInvoices(rootView: View) {
        val ctx = context
        val progressDialog = if (ctx != null) {
            ProgressDialog(ctx).apply {
                setMessage("جاري سداد كافة الفواتير من المحفظة...")
                setCancelable(false)
                show()
            }
        } else null

        lifecycleScope.launch {
            try {
                val response = ApiClient.api.payAllInvoices()
                // The progress dialog is dismissed as soon as a response arrives, before success
                // or failure is handled.
                progressDialog?.dismiss()

                if (response.isSuccessful && response.body() != null) {
                    // Uses the body's "message" entry when present, otherwise the default success
                    // string.
                    val msg = response.body()?.get("message")?.toString() ?: getString(R.string.invoice_paid_success)

                    // The result dialog depends on the host being MainActivity. With another host
                    // no dialog appears, but the list still reloads after success.
                    val activityTarget = activity as? MainActivity
                    activityTarget?.showCustomDialog(
                        "success",
                        getString(R.string.op_success),
                        msg
                    )
                    loadInvoices(rootView)
                } else {
                    // The error body is read once and parsed as JSON for a "message" field. If the
                    // body is not JSON, or has no such field, the raw text is shown. An empty body
                    // yields an empty message.
                    val errStr = response.errorBody()?.string() ?: ""
                    val errMsg = try {
                        JSONObject(errStr).optString("message", errStr)
                    } catch (e: Exception) {
                        errStr
                    }
                    
                    val activityTarget = activity as? MainActivity
                    activityTarget?.showCustomDialog(
                        "error",
                        "تعذر السداد",
                        errMsg
                    )
                }
            } catch (e: Exception) {
                progressDialog?.dismiss()
                if (e is kotlinx.coroutines.CancellationException) throw e
                // Reached on network or parsing failures. It uses the nullable context directly,
                // unlike loadInvoices.
                Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Builds the same dialog as the pay-all flow for one invoice. It carries invoiceId and the
     * unformatted amount through to payInvoice.
     */
    fun showPayConfirmationDialog(invoiceId: Long, invoiceNumber: String, amount: Double, formattedAmount: String, rootView: View) {
        val builder = AlertDialog.Builder(requireContext())
        val dialogView = layoutInflater.inflate(R.layout.dialog_invoice_payment_confirmation, null)
        builder.setView(dialogView)
        val dialog = builder.create()
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val tvBadge = dialogView.findViewById<TextView>(R.id.tvInvoiceNumberBadge)
        val tvAmount = dialogView.findViewById<TextView>(R.id.tvInvoiceConfirmAmount)
        val btnConfirm = dialogView.findViewById<View>(R.id.btnInvoiceConfirmPay)
        val btnCancel = dialogView.findViewById<View>(R.id.btnInvoiceCancelPay)

        // The "#" is added only when missing. For example, "1042" becomes "#1042", while "#1042"
        // stays unchanged.
        tvBadge?.text = if (invoiceNumber.startsWith("#")) "فاتورة رقم $invoiceNumber" else "فاتورة رقم #$invoiceNumber"
        tvAmount?.text = formattedAmount

        btnConfirm?.setOnClickListener {
            dialog.dismiss()
            // The raw remaining amount, not the formatted text, is what gets sent as the payment
            // amount.
            payInvoice(invoiceId, amount, rootView)
        }
        btnCancel?.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Posts a PayInvoiceRequest for the given amount with no progress indicator. On success it
     * shows a toast and reloads, so the paid invoice's new status and the banner update together.
     */
    private fun payInvoice(invoiceId: Long, amount: Double, rootView: View) {
        lifecycleScope.launch {
            try {
                val response = ApiClient.api.payInvoice(invoiceId, PayInvoiceRequest(amount))
                if (response.isSuccessful) {
                    Toast.makeText(context, getString(R.string.invoice_paid_success), Toast.LENGTH_SHORT).show()
                    loadInvoices(rootView)
                } else {
                    val errStr = response.errorBody()?.string() ?: ""
                    var errMsg = errStr
                    try {
                        val json = JSONObject(errStr)
                        // Falls back to the raw error text when it is not JSON or lacks "message",
                        // matching the pay-all error handling.
                        errMsg = json.optString("message", errStr)
                    } catch (ignored: Exception) {}
                    Toast.makeText(context, errMsg, Toast.LENGTH_LONG).show()
                }
            } catch (e: Exception) {
                // Cancellation propagates, and any other exception is reported as a short toast.
                if (e is kotlinx.coroutines.CancellationException) throw e
                Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
