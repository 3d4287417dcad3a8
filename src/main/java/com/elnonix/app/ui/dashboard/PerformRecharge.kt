/*
 * Redeems a voucher code through the recharge API and reports the result in MainActivity's custom
 * dialog. On success it clears the code field and reloads the wallet data, then runs auto-renewal
 * when isAutoRenew is set. On an error response it takes the server's message from the JSON error
 * body if that body parses. Exceptions are split into a timeout case and a generic case. The
 * button is re-enabled on every path except cancellation.
 */
package com.elnonix.app.ui.dashboard

import android.app.ProgressDialog
import android.widget.Button
import com.elnonix.app.R
import com.elnonix.app.data.api.ApiClient
import org.json.JSONObject
import java.net.SocketTimeoutException

internal suspend fun WalletFragment.performRecharge(code: String, progressDialog: ProgressDialog?, btnRecharge: Button?) {
    try {
        // Surrounding whitespace in the code is removed before sending.
        val response = ApiClient.api.recharge(code.trim())
        progressDialog?.dismiss()
        btnRecharge?.isEnabled = true

        if (response.isSuccessful && response.body() != null) {
            val body = response.body()!!
            // A missing "message" key falls back to the recharge_success string resource.
            val message = body["message"]?.toString() ?: getString(R.string.recharge_success)
            val voucherType = body["voucher_type"]?.toString()
            val planName = body["plan_name"]?.toString()
            
            // For example, voucher_type "plan" with plan_name "Gold" gives a plan-activation
            // message naming Gold. Any other type, or a plan with an empty name, uses message.
            val finalMessage = if (voucherType == "plan" && !planName.isNullOrEmpty()) {
                "تم تفعيل باقة ($planName) بنجاح عبر الكرت! 🎉"
            } else {
                message
            }

            (activity as? MainActivity)?.showCustomDialog(
                type = "success",
                title = getString(R.string.op_success),
                message = finalMessage
            )
            // The field is cleared only on success, so a rejected code stays in place to be
            // corrected.
            etVoucherCode.setText("")
            loadWalletData(rootView)
            
            // Handle Auto-Renewal if enabled
            if (isAutoRenew) {
                executeAutoRenewal()
            }
        } else {
            var errorMessage = "فشل الشحن"
            try {
                val errorBody = response.errorBody()?.string() ?: "{}"
                // A body that is not JSON throws and is ignored, which keeps the default message;
                // optString also keeps it when "message" is absent.
                errorMessage = JSONObject(errorBody).optString("message", errorMessage)
            } catch (e: Exception) {}

            (activity as? MainActivity)?.showCustomDialog(
                type = "error",
                title = "خطأ",
                message = errorMessage
            )
        }
    } catch (e: Exception) {
        progressDialog?.dismiss()
        // The dismiss happens before the rethrow, but the button stays disabled after
        // cancellation.
        if (e is kotlinx.coroutines.CancellationException) throw e
        btnRecharge?.isEnabled = true

        val errorMsg = e.message ?: ""
        // A timeout is treated as possibly delivered: the user is told to wait and refresh to
        // check the balance rather than being shown a plain failure.
        val finalMessage = if (e is SocketTimeoutException || errorMsg.contains("timeout", ignoreCase = true)) {
            "تم إرسال طلب الشحن، يرجى الانتظار بضع ثوانٍ وتحديث الصفحة للتأكد من رصيدك."
        } else {
            "حدث خطأ أثناء الاتصال: ${e.message ?: "يرجى المحاولة لاحقاً"}"
        }

        (activity as? MainActivity)?.showCustomDialog(
            type = "error",
            title = "خطأ",
            message = finalMessage
        )
    }
}
