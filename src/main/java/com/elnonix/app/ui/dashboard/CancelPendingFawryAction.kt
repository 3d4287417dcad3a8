/*
 * Cancels a pending Fawry deposit through the API and reports the result by toast, hiding the
 * given card only when the request succeeds.
 */
package com.elnonix.app.ui.dashboard

import android.view.View
import android.widget.Toast

import com.elnonix.app.data.api.ApiClient
import com.elnonix.app.data.models.PendingFawryInfo

suspend fun cancelPendingFawryAction(
    info: PendingFawryInfo,
    cardActivePendingFawry: View?,
    fragment: WalletFragment
) {
    try {
        val res = ApiClient.api.cancelPendingDeposit(info.id)
        if (res.isSuccessful) {
            cardActivePendingFawry?.visibility = View.GONE
            Toast.makeText(fragment.context, "تم إلغاء كود فوري بنجاح", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(fragment.context, "تعذر إلغاء الكود", Toast.LENGTH_SHORT).show()
        }
    } catch (e: Exception) {
        // Coroutine cancellation is rethrown so the caller's scope can stop; any other exception
        // only shows its message.
        if (e is kotlinx.coroutines.CancellationException) throw e
        Toast.makeText(fragment.context, "خطأ: ${e.message}", Toast.LENGTH_SHORT).show()
    }
}
