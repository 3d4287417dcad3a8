/*
 * Pays every outstanding invoice in one request and closes the optional progress dialog as soon as
 * the call returns or fails. It then shows a success or error dialog and reloads the dashboard on
 * success.
 */
package com.elnonix.app.ui.dashboard

import android.app.ProgressDialog
import android.widget.Toast
import com.elnonix.app.R
import com.elnonix.app.data.api.ApiClient
import org.json.JSONObject

internal suspend fun DashboardFragment.settleAllInvoices(progressDialog: ProgressDialog?) {
    try {
        val response = ApiClient.api.payAllInvoices()
        progressDialog?.dismiss()
        // A successful response with no body is handled as a failure and shown in the error
        // dialog.
        if (response.isSuccessful && response.body() != null) {
            val bodyMap = response.body()
            val msg = bodyMap?.get("message")?.toString() ?: getString(R.string.invoice_paid_success)
            (activity as? MainActivity)?.showCustomDialog("success", getString(R.string.op_success), msg)
            if (isAdded && view != null) {
                loadData(requireView())
            }
        } else {
            val errStr = response.errorBody()?.string() ?: ""
            val msg = try { JSONObject(errStr).optString("message", errStr) } catch (e: Exception) { errStr }
            (activity as? MainActivity)?.showCustomDialog("error", "تعذر السداد", msg)
        }
    } catch (e: Exception) {
        // Cancellation is rethrown before the toast so the coroutine stops quietly.
        if (e is kotlinx.coroutines.CancellationException) throw e
        progressDialog?.dismiss()
        Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
    }
}
