package com.elnonix.app.ui.dashboard

import android.app.ProgressDialog
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.elnonix.app.data.api.ApiClient

internal suspend fun checkPaymentStatus(depositId: Int?, progress: ProgressDialog, dialog: AlertDialog, fragment: WalletFragment) {
    try {
        // A null depositId makes !! throw here, so the catch below closes the progress dialog and
        // shows the error toast.
        val response = ApiClient.api.checkDepositStatus(depositId!!)
        // Dismissed before any branching so every answered request closes the spinner; the catch
        // covers requests that throw.
        progress.dismiss()
        
        if (response.isSuccessful && response.body() != null) {
            val payload = response.body()!!
            // الدفعة مؤكدة إذا كان 'is_paid' صحيحاً أو كانت الحالة 'approved'
            val isPaid = payload["is_paid"] as? Boolean
            val status = payload["status"]?.toString()
            
            if ((isPaid == true) || (status == "approved")) {
                // تم التأكد: إغلاق النافذة وإعادة تحميل بيانات المحفظة
                fragment.activePollingJob?.cancel()
                dialog.dismiss()
                fragment.loadWalletData(fragment.rootView)
                
                // إذا كان التجديد التلقائي مطلوباً، نكمل التجديد فوراً
                if (fragment.isAutoRenew) {
                    (fragment.activity as? MainActivity)?.showCustomDialog("success", "تم السداد بنجاح!", "تم استلام الدفعة وتأكيد الخصم! جاري تفعيل باقتك الآن...")
                    fragment.executeAutoRenewal()
                } else {
                    (fragment.activity as? MainActivity)?.showCustomDialog("success", "تمت العملية بنجاح!", "تم تأكيد الخصم وإيداع الرصيد في محفظتك بنجاح!")
                }
            } else {
                Toast.makeText(fragment.context, "لم يتم تأكيد الخصم بعد، يرجى إدخال الرقم السري لتأكيد الخصم في محفظتك أولاً", Toast.LENGTH_LONG).show()
            }
        } else {
            // The payment dialog stays open on this path, so the check can be repeated.
            Toast.makeText(fragment.context, "تعذر التحقق اللحظي، سيتم إضافة الرصيد تلقائياً فور وصول إشعار المحفظة", Toast.LENGTH_SHORT).show()
        }
    } catch (e: Exception) {
        progress.dismiss()
        if (e is kotlinx.coroutines.CancellationException) throw e
        Toast.makeText(fragment.context, "خطأ أثناء التحقق: ${e.message}", Toast.LENGTH_SHORT).show()
    }
}
