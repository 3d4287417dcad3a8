package com.elnonix.app.ui.dashboard

import android.widget.Toast
import com.elnonix.app.R
import com.elnonix.app.data.api.ApiClient
import org.json.JSONObject

/**
 * Same insufficient-funds rule as runRenewal: a balance-related message or HTTP 400.
 */
internal suspend fun runSubscribeToService(packageId: Int, fragment: ServicesFragment, currency: String) {
    try {
        val response = ApiClient.api.subscribeService(packageId)
        if (response.isSuccessful) {
            val msg = response.body()?.get("message") ?: fragment.getString(R.string.op_success)
            (fragment.activity as? MainActivity)?.showCustomDialog("success", fragment.getString(R.string.op_success), msg)
        } else {
            val errStr = response.errorBody()?.string() ?: ""
            val msg = try { JSONObject(errStr).optString("message", errStr) } catch (e: Exception) { errStr }
            if (msg.contains("balance") || msg.contains("رصيد") || response.code() == 400) {
                fragment.showInsufficientFundsDialog(currency)
            } else {
                Toast.makeText(fragment.context, msg, Toast.LENGTH_LONG).show()
            }
        }
    } catch (e: Exception) {
        if (e is kotlinx.coroutines.CancellationException) throw e
        Toast.makeText(fragment.context, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
    }
}
