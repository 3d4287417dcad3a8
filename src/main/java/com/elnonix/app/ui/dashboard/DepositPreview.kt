/*
 * Fetches a fee and tax preview for the entered amount and payment method after a short pause,
 * then fills the breakdown card of the payment dialog. Every view is nullable and set through safe
 * calls. Preformatted strings from the server are preferred over local formatting, and the tax and
 * fee rows are shown or hidden separately.
 */
package com.elnonix.app.ui.dashboard

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.elnonix.app.R
import com.elnonix.app.data.api.ApiClient
import com.elnonix.app.data.models.PaymentMethod
import java.util.Locale
import kotlinx.coroutines.delay

/**
 * Loads and displays the deposit fee preview in the payment dialog (debounced).
 */
suspend fun loadDepositPreview(
    enteredAmount: Double,
    method: PaymentMethod,
    dialog: AlertDialog,
    displayCurrency: String,
    cardDepositTaxBreakdown: View?,
    tvPreviewCreditAmount: TextView?,
    rowPreviewTax: View?,
    tvPreviewTaxLabel: TextView?,
    fragment: WalletFragment,  // needed for getString()
    tvPreviewTaxAmount: TextView?,
    rowPreviewFee: View?,
    tvPreviewFeeLabel: TextView?,
    tvPreviewFeeAmount: TextView?,
    tvPreviewTotalPayable: TextView?
) {
    // The delay can be cancelled, so a caller that cancels this coroutine during the pause stops
    // it before any request is sent.
    delay(250) // Debounce
    try {
        val previewRes = ApiClient.api.getDepositPreview(enteredAmount, method.id)
        // Requires a successful response with a body and a dialog that is still open. Any other
        // response leaves the views unchanged.
        if (previewRes.isSuccessful && previewRes.body() != null && dialog.isShowing) {
            val data = previewRes.body()!!
            // The card appears only when there is tax or a positive fee. With neither, it is
            // hidden.
            if (data.hasTax || data.feeAmount > 0) {
                // An "EGP" symbol from the API is replaced with the user's display currency.
                val sym = if (data.currencySymbol == "EGP") displayCurrency else data.currencySymbol
                cardDepositTaxBreakdown?.visibility = View.VISIBLE

                // Local formatting uses Locale.US so the decimal separator is always '.', e.g.
                // 100.0 with symbol "USD" gives "100.00 USD".
                tvPreviewCreditAmount?.text = data.formattedSubtotalAmount
                    ?: String.format(Locale.US, "%.2f %s", data.walletCreditAmount, sym)

                // If hasTax is true but taxAmount is 0, the card still shows and only this row is
                // hidden.
                if (data.hasTax && data.taxAmount > 0) {
                    rowPreviewTax?.visibility = View.VISIBLE
                    tvPreviewTaxLabel?.text = data.taxNames?.takeIf { it.isNotBlank() }
                        ?: fragment.getString(R.string.deposit_tax_label)
                    tvPreviewTaxAmount?.text = "+${data.formattedTaxAmount ?: String.format(Locale.US, "%.2f %s", data.taxAmount, sym)}"
                } else {
                    rowPreviewTax?.visibility = View.GONE
                }

                if (data.feeAmount > 0) {
                    rowPreviewFee?.visibility = View.VISIBLE
                    // Strip trailing ':' from the label before appending the percentage
                    tvPreviewFeeLabel?.text = String.format(Locale.US, "%s (%.1f%%)", fragment.getString(R.string.deposit_fee_label).trimEnd(':'), data.feePercentage)
                    tvPreviewFeeAmount?.text = "+${data.formattedFeeAmount ?: String.format(Locale.US, "%.2f %s", data.feeAmount, sym)}"
                } else {
                    rowPreviewFee?.visibility = View.GONE
                }

                tvPreviewTotalPayable?.text = data.formattedTotalAmount
                    ?: String.format(Locale.US, "%.2f %s", data.totalAmount, sym)
            } else {
                cardDepositTaxBreakdown?.visibility = View.GONE
            }
        }
    } catch (e: Exception) {
        // A failed preview hides the breakdown, which still shows the previous amount's figures.
        if (e !is kotlinx.coroutines.CancellationException) cardDepositTaxBreakdown?.visibility = View.GONE
    }
}
