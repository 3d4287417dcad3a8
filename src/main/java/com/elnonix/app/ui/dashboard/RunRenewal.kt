/*
 * Asks the server to renew the subscription for the given cycles and mode, then shows a success
 * dialog and reloads the dashboard. A failure leads either to an insufficient-funds dialog or to
 * an error toast.
 */
package com.elnonix.app.ui.dashboard

import android.widget.Toast
import com.elnonix.app.data.api.ApiClient
import org.json.JSONObject

internal suspend fun DashboardFragment.runRenewal(cycles: Int, mode: String) {
    try {
        val response = ApiClient.api.renewSubscription(cycles, mode)
        if (response.isSuccessful) {
            val bodyMap = response.body()
            val msg = bodyMap?.get("message")?.toString() ?: "تم التجديد بنجاح!"
            (activity as? MainActivity)?.showCustomDialog("success", "نجاح", msg)
            if (isAdded && view != null) {
                loadData(requireView())
            }
        } else {
            val errStr = response.errorBody()?.string() ?: ""
            // Prefers the JSON message field and falls back to the raw error text, or to an empty
            // string when there is no error body.
            val msg = try { JSONObject(errStr).optString("message", errStr) } catch (e: Exception) { errStr }
            // A balance-related error or HTTP 400 is treated as insufficient funds
            if (msg.contains("balance") || msg.contains("رصيد") || response.code() == 400) {
                val prefs = requireContext().getSharedPreferences("app_prefs", android.content.Context.MODE_PRIVATE)
                var currencySymbol = prefs.getString("app_currency", "EGP") ?: "EGP"
                // The stored code EGP is swapped for a display symbol before the dialog is shown.
                if (currencySymbol == "EGP") currencySymbol = "ج.م"
                showInsufficientFundsDialog(0.0, currencySymbol)
            } else {
                Toast.makeText(context, "فشل التجديد: $msg", Toast.LENGTH_LONG).show()
            }
        }
    } catch (e: Exception) {
        // Cancellation is rethrown so the coroutine stops instead of showing an error toast.
        if (e is kotlinx.coroutines.CancellationException) throw e
        context?.let { Toast.makeText(it, "خطأ: ${e.message}", Toast.LENGTH_SHORT).show() }
    }
}
