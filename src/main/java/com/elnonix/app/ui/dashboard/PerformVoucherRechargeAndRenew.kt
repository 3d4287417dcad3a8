/*
 * Redeems a voucher like performVoucherRecharge and, on success, shows a short toast and then
 * calls executeRenewal(1) to renew the package. Failures show MainActivity's error dialog with
 * text from resource strings. Timeouts get no special wording here. The progress dialog is
 * dismissed before any message, and cancellation is rethrown after that dismissal.
 */
package com.elnonix.app.ui.dashboard

import android.app.ProgressDialog
import android.widget.Toast
import com.elnonix.app.R
import com.elnonix.app.data.api.ApiClient
import org.json.JSONObject

internal suspend fun DashboardFragment.performVoucherRechargeAndRenew(code: String, progressDialog: ProgressDialog?) {
        try {
            val response = ApiClient.api.redeemVoucher(code.trim())
            progressDialog?.dismiss()

            if (response.isSuccessful && response.body() != null) {
                // The renewal starts right after this toast and does not wait for a dialog, so a
                // toast is used rather than the success dialog.
                val successMsg = response.body()?.get("message")?.toString() ?: getString(R.string.recharge_success)
                Toast.makeText(context, successMsg, Toast.LENGTH_SHORT).show()

                // Now renew package
                executeRenewal(1)
            } else {
                val errorMsg = try {
                    val errorStr = response.errorBody()?.string() ?: "{}"
                    // An empty or non-JSON error body falls back to recharge_failed, either
                    // through optString or through the catch.
                    JSONObject(errorStr).optString("message", getString(R.string.recharge_failed))
                } catch (e: Exception) { getString(R.string.recharge_failed) }
                (activity as? MainActivity)?.showCustomDialog("error", getString(R.string.error), errorMsg)
            }
        } catch (e: Exception) {
            progressDialog?.dismiss()
            if (e is kotlinx.coroutines.CancellationException) throw e
            // Every other thrown exception, timeouts included, shows its raw message, or
            // try_again_later when it has none.
            val errorMsg = e.message ?: getString(R.string.try_again_later)
            (activity as? MainActivity)?.showCustomDialog("error", getString(R.string.error), errorMsg)
        }
    }
