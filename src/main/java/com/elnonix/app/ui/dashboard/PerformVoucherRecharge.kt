/*
 * Redeems a voucher code through ApiClient from a coroutine and reports the result with
 * MainActivity's custom dialog. The progress dialog is dismissed on every outcome. On success the
 * dashboard reloads if the fragment still has its view. Server errors show the "message" field of
 * the error body, and timeouts get a message saying the recharge may still go through. If the host
 * activity is not MainActivity, no dialog is shown.
 */
package com.elnonix.app.ui.dashboard

import android.app.ProgressDialog
import com.elnonix.app.data.api.ApiClient
import java.net.SocketTimeoutException
import org.json.JSONObject

internal suspend fun DashboardFragment.performVoucherRecharge(code: String, progressDialog: ProgressDialog?) {
        try {
            val response = ApiClient.api.redeemVoucher(code.trim())
            progressDialog?.dismiss()

            if (response.isSuccessful && response.body() != null) {
                // A body with no "message" key falls back to a fixed success text.
                val successMsg = response.body()?.get("message")?.toString() ?: "تم الشحن بنجاح"
                (activity as? MainActivity)?.showCustomDialog("success", "نجاح", successMsg)
                
                // Refresh data
                if (isAdded && view != null) {
                    loadData(requireView())
                }
            } else {
                // A missing body becomes "{}", which yields the default text through optString;
                // unparsable JSON yields it through the catch.
                val errorMsg = try {
                    val errorStr = response.errorBody()?.string() ?: "{}"
                    JSONObject(errorStr).optString("message", "فشل الشحن")
                } catch (e: Exception) { "فشل الشحن" }
                (activity as? MainActivity)?.showCustomDialog("error", "خطأ", errorMsg)
            }
        } catch (e: Exception) {
            progressDialog?.dismiss()
            // Cancellation is rethrown so the coroutine stops properly, after the dialog has
            // already been closed.
            if (e is kotlinx.coroutines.CancellationException) throw e
            val errorMessage = when {
                // A timeout is matched by type or by "timeout" in the message. The request may
                // already have reached the server, so the user is told to wait and refresh rather
                // than retry.
                e is SocketTimeoutException -> "تم إرسال طلب الشحن، يرجى الانتظار بضع ثوانٍ وتحديث الصفحة للتأكد من رصيدك."
                e.message?.contains("timeout", ignoreCase = true) == true -> "تم إرسال طلب الشحن، يرجى الانتظار بضع ثوانٍ وتحديث الصفحة للتأكد من رصيدك."
                else -> "حدث خطأ أثناء الاتصال: ${e.message ?: "يرجى المحاولة لاحقاً"}"
            }
            (activity as? MainActivity)?.showCustomDialog("error", "خطأ", errorMessage)
        }
    }
