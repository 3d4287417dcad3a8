/*
 * Fetches the payment methods and the recharge info from the API, saves any subscriber phone
 * found, then opens the method-selection dialog or shows a toast. Recharge info is optional: if it
 * fails it becomes null and never stops the methods flow. Any failure of the methods call goes to
 * the outer catch. The progress dialog is dismissed on every path, including cancellation.
 */
package com.elnonix.app.ui.dashboard

import android.app.ProgressDialog
import android.content.Context
import android.widget.Toast
import com.elnonix.app.data.api.ApiClient

internal suspend fun WalletFragment.loadPaymentMethods(progressDialog: ProgressDialog?) {
    try {
        val response = ApiClient.api.getPaymentMethods()
        val rechargeInfoResponse = try {
            val rechargeRes = ApiClient.api.getRechargeInfo()
            if (rechargeRes.isSuccessful) rechargeRes.body() else null
        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine stops instead of going on with null
            // recharge info.
            if (e is kotlinx.coroutines.CancellationException) throw e
            null
        }

        progressDialog?.dismiss()

        val detectedPhone = rechargeInfoResponse?.subscriberPhone
        if (!detectedPhone.isNullOrBlank()) {
            context?.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                ?.edit()
                ?.putString("user_phone", detectedPhone)
                ?.apply()
        }

        if (response.isSuccessful && response.body() != null) {
            val methods = response.body()!!
            // An empty method list still opens the dialog when activePendingFawry is set, so that
            // entry stays reachable.
            if (methods.isEmpty() && rechargeInfoResponse?.activePendingFawry == null) {
                Toast.makeText(context, "لا توجد وسائل دفع متاحة حالياً", Toast.LENGTH_SHORT).show()
            } else {
                showMethodSelectionDialog(methods, rechargeInfoResponse)
            }
        } else {
            Toast.makeText(context, "فشل تحميل وسائل الدفع", Toast.LENGTH_SHORT).show()
        }
    } catch (e: Exception) {
        progressDialog?.dismiss()
        // Dismissing first means the dialog also closes when cancellation is rethrown.
        if (e is kotlinx.coroutines.CancellationException) throw e
        Toast.makeText(context, "خطأ في الاتصال: ${e.message}", Toast.LENGTH_SHORT).show()
    }
}
