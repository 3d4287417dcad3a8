package com.elnonix.app.ui.dashboard

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.elnonix.app.data.models.PaymentMethod
import com.google.android.material.card.MaterialCardView

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Job

/**
 * Recomputes the renewal-deficit card and the deposit fee preview on every edit of the amount
 * field. All views and state come from the caller.
 */
internal class DepositAmountWatcher(
    private val fragment: WalletFragment,
    private val cardRenewalDeficit: MaterialCardView,
    private val tvRenewalDeficitTarget: TextView,
    private val ivRenewalDeficitIcon: ImageView,
    private val tvRenewalDeficitTitle: TextView,
    private val tvRenewalDeficitSubtitle: TextView,
    private val previewJob: Ref.ObjectRef<Job?>,
    private val isYallaCash: Boolean,
    private val rechargeInfo: com.elnonix.app.data.models.RechargeInfoResponse,
    private val cardDepositTaxBreakdown: View,
    private val method: PaymentMethod,
    private val dialog: AlertDialog,
    private val displayCurrency: String,
    private val tvPreviewCreditAmount: TextView,
    private val rowPreviewTax: View,
    private val tvPreviewTaxLabel: TextView,
    private val tvPreviewTaxAmount: TextView,
    private val rowPreviewFee: View,
    private val tvPreviewFeeLabel: TextView,
    private val tvPreviewFeeAmount: TextView,
    private val tvPreviewTotalPayable: TextView
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Empty or non-numeric text, such as "" or "12a", counts as 0.0, so clearing the field
        // resets both displays instead of keeping the last value.
        val enteredAmount = s?.toString()?.toDoubleOrNull() ?: 0.0
        fragment.updateDeficitState(
            cardRenewalDeficit,
            tvRenewalDeficitTarget,
            ivRenewalDeficitIcon,
            tvRenewalDeficitTitle,
            tvRenewalDeficitSubtitle,
            enteredAmount
        )
        // previewJob is a holder owned by the caller, so the job it stores outlives each keystroke
        // and each call to this watcher.
        fragment.scheduleDepositPreview(
            previewJob,
            isYallaCash,
            rechargeInfo,
            cardDepositTaxBreakdown,
            method,
            dialog,
            displayCurrency,
            tvPreviewCreditAmount,
            rowPreviewTax,
            tvPreviewTaxLabel,
            tvPreviewTaxAmount,
            rowPreviewFee,
            tvPreviewFeeLabel,
            tvPreviewFeeAmount,
            tvPreviewTotalPayable,
            enteredAmount
        )
    }
    override fun afterTextChanged(s: Editable?) {}
}
