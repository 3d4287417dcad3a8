/*
 * Submits a subscription renewal for one recipient and cycle count through the shared API client,
 * then updates the hosting activity from the outcome. On failure it shows an error sheet. On
 * success it sets an OK result, refreshes capabilities and the recipient, and shows a success
 * sheet.
 */
package com.elnonix.app.ui.dashboard

import android.app.Activity
import com.elnonix.app.R
import com.elnonix.app.data.api.ApiClient
import com.elnonix.app.data.models.PeerRenewRequest
import com.elnonix.app.utils.ModernDialogHelper

// Renew-specific actions for [PeerOperationsActivity].

internal suspend fun PeerOperationsActivity.runRenew(recipientId: Int, cycles: Int) {
    try {
        val response = ApiClient.api.executePeerRenew(
            PeerRenewRequest(recipientId = recipientId, cycles = cycles)
        )
        // The button is re-enabled before branching, so it comes back on both the failure path and
        // the success path.
        btnExecuteRenew.isEnabled = true
        if (!response.isSuccessful || response.body() == null) {
            val error = response.errorBody()
            ModernDialogHelper.showInfoBottomSheet(this, "error", "تعذر التجديد", extractError(error?.string(), "فشلت عملية تجديد الاشتراك."))
            return
        }
        val body = response.body()!!
        setResult(Activity.RESULT_OK)
        val newCapabilities = body.capabilities
        if (newCapabilities != null) {
            capabilities = newCapabilities
            bindCapabilities(newCapabilities)
        } else {
            loadCapabilities(false)
        }
        refreshRecipientForCycles()
        ModernDialogHelper.showInfoBottomSheet(this, "success", getString(R.string.op_success), body.message ?: "تم تجديد الاشتراك للمشترك بنجاح.")
    } catch (e: Exception) {
        // Cancellation is rethrown so the coroutine stops, instead of being reported to the user
        // as a connection error.
        if (e is kotlinx.coroutines.CancellationException) throw e
        btnExecuteRenew.isEnabled = true
        ModernDialogHelper.showInfoBottomSheet(this, "error", "خطأ اتصال", "تعذر الاتصال بالخادم.")
    }
}
