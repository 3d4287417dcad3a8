/*
 * Submits a voucher code to be charged for one recipient and updates the hosting activity from the
 * reply. Failure shows an error sheet. Success sets an OK result, clears the code field, refreshes
 * capabilities and shows the server message or a fallback.
 */
package com.elnonix.app.ui.dashboard

import android.app.Activity
import com.elnonix.app.R
import com.elnonix.app.data.api.ApiClient
import com.elnonix.app.data.models.PeerVoucherRequest
import com.elnonix.app.utils.ModernDialogHelper

// Voucher-specific actions for [PeerOperationsActivity].

internal suspend fun PeerOperationsActivity.runVoucher(recipientId: Int, voucherCode: String) {
    try {
        val response = ApiClient.api.executePeerVoucher(
            PeerVoucherRequest(recipientId = recipientId, voucherCode = voucherCode)
        )
        btnExecuteVoucher.isEnabled = true
        // Failure covers both a non-2xx status and a successful status with no body, so the later
        // non-null assertion holds.
        if (!response.isSuccessful || response.body() == null) {
            val error = response.errorBody()
            ModernDialogHelper.showInfoBottomSheet(this, "error", "تعذر شحن الكرت", extractError(error?.string(), "فشلت عملية شحن الكرت."))
            return
        }
        val body = response.body()!!
        // RESULT_OK is set only on success, so the activity that launched this one receives OK
        // only when a charge went through.
        setResult(Activity.RESULT_OK)
        etPeerVoucherCode.setText("")
        val newCapabilities = body.capabilities
        if (newCapabilities != null) {
            capabilities = newCapabilities
            bindCapabilities(newCapabilities)
        } else {
            loadCapabilities(false)
        }
        ModernDialogHelper.showInfoBottomSheet(this, "success", getString(R.string.op_success), body.message ?: "تم شحن الكرت للمشترك بنجاح.")
    } catch (e: Exception) {
        if (e is kotlinx.coroutines.CancellationException) throw e
        btnExecuteVoucher.isEnabled = true
        ModernDialogHelper.showInfoBottomSheet(this, "error", "خطأ اتصال", "تعذر الاتصال بالخادم.")
    }
}
