/*
 * Pays one invoice by id for the given amount, shows a toast with the outcome and reloads the
 * dashboard on success; the success body is not read.
 */
package com.elnonix.app.ui.dashboard

import android.widget.Toast
import com.elnonix.app.R
import com.elnonix.app.data.api.ApiClient
import com.elnonix.app.data.models.PayInvoiceRequest
import org.json.JSONObject

internal suspend fun DashboardFragment.settleInvoice(invoiceId: Long, amount: Double) {
    try {
        val response = ApiClient.api.payInvoice(invoiceId, PayInvoiceRequest(amount))
        if (response.isSuccessful) {
            Toast.makeText(context, getString(R.string.invoice_paid_success), Toast.LENGTH_SHORT).show()
            if (isAdded && view != null) {
                loadData(requireView())
            }
        } else {
            val errStr = response.errorBody()?.string() ?: ""
            // Shows the server's JSON message field when present, otherwise the raw error text.
            val msg = try { JSONObject(errStr).optString("message", errStr) } catch (e: Exception) { errStr }
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
        }
    } catch (e: Exception) {
        // Rethrown so that cancellation is not reported as an error.
        if (e is kotlinx.coroutines.CancellationException) throw e
        Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
    }
}
