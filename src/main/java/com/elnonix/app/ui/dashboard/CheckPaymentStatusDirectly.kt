/*
 * Checks a deposit's payment status once and, when it is paid, hands off to the fragment's success
 * handler; otherwise it only informs the user by toast. The progress dialog is dismissed whether
 * the request returns or throws.
 */
package com.elnonix.app.ui.dashboard

import android.app.Dialog
import android.app.ProgressDialog
import android.widget.Toast

import com.elnonix.app.data.api.ApiClient

import kotlin.jvm.internal.Ref

suspend fun checkPaymentStatusDirectly(
    depositId: Int?,
    progress: ProgressDialog,
    fragment: WalletFragment,
    paymentHandled: Ref.BooleanRef,
    inAppDialog: Dialog,
    isAutoRenew: Boolean
) {
    try {
        // A null depositId throws here, inside the try, and ends in the error toast.
        val response = ApiClient.api.checkDepositStatus(depositId!!)
        progress.dismiss()
        if (response.isSuccessful && response.body() != null) {
            val data = response.body()!!
            val status = data["status"]?.toString()
            // A Boolean is_paid takes precedence; if it is missing or not a Boolean, status
            // "approved" decides. The check below still accepts {"is_paid": false, "status":
            // "approved"}.
            val isPaid = (data["is_paid"] as? Boolean) ?: (status == "approved")

            if (isPaid || status == "approved") {
                fragment.triggerSuccessAndDismiss(paymentHandled, inAppDialog, fragment, isAutoRenew)
            } else {
                Toast.makeText(fragment.context, "العملية لم تكتمل بعد أو قيد المراجعة في البنك", Toast.LENGTH_LONG).show()
            }
        } else {
            Toast.makeText(fragment.context, "تعذر التحقق اللحظي، سيتم إضافة الرصيد فور وصول إشعار البنك", Toast.LENGTH_SHORT).show()
        }
    } catch (e: Exception) {
        // Dismissal comes before the rethrow so the dialog also closes on cancellation.
        progress.dismiss()
        if (e is kotlinx.coroutines.CancellationException) throw e
        Toast.makeText(fragment.context, "خطأ: ${e.message}", Toast.LENGTH_SHORT).show()
    }
}
