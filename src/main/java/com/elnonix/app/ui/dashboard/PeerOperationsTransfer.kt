/*
 * Submits a balance transfer of a given amount to one recipient and updates the hosting activity
 * from the reply. A non-2xx status or an empty body gives an error sheet whose text comes from
 * extractError, with a fallback. Success sets an OK result, clears the amount field and refreshes
 * capabilities.
 */
package com.elnonix.app.ui.dashboard

import android.app.Activity
import com.elnonix.app.R
import com.elnonix.app.data.api.ApiClient
import com.elnonix.app.data.models.PeerTransferRequest
import com.elnonix.app.utils.ModernDialogHelper

// Transfer-specific actions for [PeerOperationsActivity].

internal suspend fun PeerOperationsActivity.runTransfer(recipientId: Int, amount: Double) {
    try {
        val response = ApiClient.api.executePeerTransfer(
            PeerTransferRequest(recipientId = recipientId, amount = amount)
        )
        btnExecuteTransfer.isEnabled = true
        if (!response.isSuccessful || response.body() == null) {
            val error = response.errorBody()
            ModernDialogHelper.showInfoBottomSheet(this, "error", "تعذر التحويل", extractError(error?.string(), "فشلت عملية التحويل."))
            return
        }
        val body = response.body()!!
        setResult(Activity.RESULT_OK)
        etTransferAmount.setText("")
        val newCapabilities = body.capabilities
        // Capabilities sent back with the reply are applied directly. When the reply has none,
        // they are fetched again through loadCapabilities.
        if (newCapabilities != null) {
            capabilities = newCapabilities
            bindCapabilities(newCapabilities)
        } else {
            loadCapabilities(false)
        }
        ModernDialogHelper.showInfoBottomSheet(this, "success", getString(R.string.op_success), body.message ?: "تم تحويل الرصيد بنجاح.")
    } catch (e: Exception) {
        // Any other exception, such as one thrown by the request itself, re-enables the button and
        // reports a connection error.
        if (e is kotlinx.coroutines.CancellationException) throw e
        btnExecuteTransfer.isEnabled = true
        ModernDialogHelper.showInfoBottomSheet(this, "error", "خطأ اتصال", "تعذر الاتصال بالخادم.")
    }
}
