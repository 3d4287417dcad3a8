/*
 * Checks a deposit's status every 3 seconds while the scope is active, up to a fixed limit. On
 * approval it closes the dialog, reloads wallet data and shows a success message, and it also
 * starts renewal when auto-renew is set. Failed responses and exceptions are skipped and polling
 * continues. After the last check it returns without any message.
 */
package com.elnonix.app.ui.dashboard

import android.app.Dialog
import com.elnonix.app.data.api.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Polls the deposit status from the backend until it is paid or approved.
 */
suspend fun CoroutineScope.pollDepositStatus(depositId: Int, dialog: Dialog, fragment: WalletFragment) {
    var checks = 0
    // 40 checks at 3000 ms each gives 120 seconds.
    val maxChecks = 40 // 2 minutes
    while (isActive && checks < maxChecks) {
        delay(3000)
        checks++
        try {
            val statusRes = ApiClient.api.checkDepositStatus(depositId)
            if (statusRes.isSuccessful && statusRes.body() != null) {
                val statusData = statusRes.body()!!
                val status = statusData["status"]?.toString()
                val isPaidBool = statusData["is_paid"] as? Boolean

                // A Boolean is_paid takes priority. Only when it is missing or not a Boolean does
                // a status of "approved" decide.
                val approved = isPaidBool ?: (status == "approved")

                // The extra status test means "approved" counts even when is_paid is false.
                if (approved || status == "approved") {
                    dialog.dismiss()
                    fragment.loadWalletData(fragment.rootView)
                    // Safe cast: the host activity may not be a MainActivity
                    val mainActivity = fragment.activity as? MainActivity
                    // The success message is shown before executeAutoRenewal runs.
                    if (fragment.isAutoRenew) {
                        mainActivity?.showCustomDialog("success", "تم السداد بنجاح!", "تم استلام الدفعة وإيداع الرصيد بنجاح! جاري تجديد باقتك الآن...")
                        fragment.executeAutoRenewal()
                    } else {
                        mainActivity?.showCustomDialog("success", "تمت العملية بنجاح!", "تم تأكيد السداد وإيداع الرصيد في محفظتك بنجاح!")
                    }
                    // Stops after the first approval, so the dismiss, reload and message run only
                    // once.
                    break
                }
            }
        } catch (e: Exception) {/* ignore */}
    }
}
