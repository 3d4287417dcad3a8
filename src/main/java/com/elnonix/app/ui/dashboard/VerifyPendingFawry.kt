/*
 * Manually verifies a pending Fawry deposit. On confirmed payment it stops the fragment's polling
 * job, closes the dialog, shows a success dialog through the hosting MainActivity, reloads wallet
 * data and runs auto-renewal when the fragment's isAutoRenew flag is set. Otherwise it shows the
 * server message or a fallback toast.
 */
package com.elnonix.app.ui.dashboard

import android.app.Dialog
import android.app.ProgressDialog
import android.widget.Toast

import com.elnonix.app.data.api.ApiClient
import com.elnonix.app.data.models.PendingFawryInfo

suspend fun verifyPendingFawry(
    info: PendingFawryInfo,
    progress: ProgressDialog,
    dialog: Dialog,
    fragment: WalletFragment
) {
    try {
        val response = ApiClient.api.verifyPendingDeposit(info.id)
        progress.dismiss()

        if (response.isSuccessful && response.body() != null) {
            val data = response.body()!!
            // A Boolean is_paid decides alone, so an explicit false is final here; without it,
            // status "success" or "approved" counts as paid.
            val isPaid = (data["is_paid"] as? Boolean) ?: (data["status"] == "success" || data["status"] == "approved")

            if (isPaid) {
                // Polling is stopped so it does not keep checking a deposit that is already
                // confirmed.
                fragment.activePollingJob?.cancel()
                dialog.dismiss()
                (fragment.activity as? MainActivity)?.showCustomDialog(
                    "success",
                    "تم السداد بنجاح! 🎉",
                    data["message"]?.toString() ?: "تم تأكيد السداد وإيداع الرصيد في محفظتك بنجاح."
                )
                fragment.loadWalletData(fragment.rootView)
                if (fragment.isAutoRenew) fragment.executeAutoRenewal()
            } else {
                Toast.makeText(fragment.context, data["message"]?.toString() ?: "العملية لا تزال قيد الانتظار في منفذ فوري.", Toast.LENGTH_LONG).show()
            }
        } else {
            Toast.makeText(fragment.context, "العملية قيد المراجعة ولم يتم تأكيدها بعد", Toast.LENGTH_SHORT).show()
        }
    } catch (e: Exception) {
        progress.dismiss()
        if (e is kotlinx.coroutines.CancellationException) throw e
        // The context is null once the fragment is detached, and then the toast is skipped.
        fragment.context?.let { Toast.makeText(it, "خطأ أثناء التحقق: ${e.message}", Toast.LENGTH_SHORT).show() }
    }
}
