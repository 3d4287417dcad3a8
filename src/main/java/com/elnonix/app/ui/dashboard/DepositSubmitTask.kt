/*
 * Sends one deposit request to the API and, depending on the payment channel the server reports,
 * switches an open deposit dialog between a Fawry code view, a wallet waiting view, an in-app
 * payment sheet or a plain success message. The constructor gathers the views, the owning
 * WalletFragment and two Ref.ObjectRef cells shared with the caller: selectedChannel is read as a
 * fallback and currentWaitingDepositId is written in the wallet case. submit must run inside a
 * coroutine, and every failure path ends in reportFailure, which dismisses the progress dialog and
 * shows a notice.
 */
package com.elnonix.app.ui.dashboard

import android.app.ProgressDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.elnonix.app.R
import com.elnonix.app.data.api.ApiClient
import com.elnonix.app.data.models.PaymentMethod

import java.util.Locale

import kotlin.jvm.internal.Ref

/**
 * Each instance carries one request's inputs; the Ref.ObjectRef parameters are shared mutable
 * cells, so the caller sees the value written here and this code reads the caller's latest channel
 * choice.
 */
internal class DepositSubmitTask(
    private val phone: String,
    private val amount: Double,
    private val modeToSend: String?,
    private val method: PaymentMethod,
    private val progressDialog: ProgressDialog?,
    private val selectedChannel: Ref.ObjectRef<String>,
    private val layoutInputState: View,
    private val layoutFawryResultState: View,
    private val cardFawryAutoRenewBadge: View?,
    private val fragment: WalletFragment,
    private val tvFawryCode: TextView,
    private val tvFawryAmount: TextView,
    private val displayCurrency: String,
    private val btnCopyFawry: View,
    private val dialog: AlertDialog,
    private val layoutWalletWaitingState: View,
    private val currentWaitingDepositId: Ref.ObjectRef<Int?>
) {
    suspend fun submit() {
        // Only the network call sits in this try, so a failed request returns early and never
        // touches the response.
        val response = try {
            ApiClient.api.deposit(phone, amount, modeToSend, method.id)
        } catch (e: Exception) {
            reportFailure(e)
            return
        }
        try {
            // Dismissed before branching so the spinner never stays over the result views.
            progressDialog?.dismiss()
            if (response.isSuccessful && response.body() != null) {
                val data = response.body()!!
                // The server's mode takes priority; for example, a body without "mode" while
                // selectedChannel holds "wallet" goes to the wallet branch.
                val channel = data["mode"]?.toString() ?: selectedChannel.element
                val referenceNumber = data["reference_number"]?.toString()
                val paymentUrl = data["payment_url"]?.toString()
                // The as? Number casts accept whole or fractional JSON numbers (50.0 becomes 50);
                // a missing or non-numeric value gives null or the default shown.
                val depositRequestId = (data["deposit_request_id"] as? Number)?.toInt()
                val totalAmount = (data["total_amount"] as? Number)?.toDouble() ?: amount
                val taxAmount = (data["tax_amount"] as? Number)?.toDouble() ?: 0.0
                val feeAmount = (data["fee_amount"] as? Number)?.toDouble() ?: 0.0

                // A "fawry" mode with an empty reference does not stop here and falls through to
                // the later checks.
                if (channel == "fawry" && !referenceNumber.isNullOrEmpty()) {
                    layoutInputState.visibility = View.GONE
                    layoutFawryResultState.visibility = View.VISIBLE
                    cardFawryAutoRenewBadge?.visibility = if (fragment.isAutoRenew) View.VISIBLE else View.GONE
                    tvFawryCode.text = referenceNumber

                    val priceParts = mutableListOf<String>()
                    // Locale.US keeps the decimal point and digits fixed whatever the device
                    // locale; tax 1.5 and fee 2 give two parts formatted as 1.50 and 2.00, joined
                    // with " + " inside parentheses.
                    if (taxAmount > 0.0) priceParts.add(String.format(Locale.US, "ضريبة %.2f", taxAmount))
                    if (feeAmount > 0.0) priceParts.add(String.format(Locale.US, "رسوم %.2f", feeAmount))
                    val priceExtra = if (priceParts.isNotEmpty()) " (${priceParts.joinToString(" + ")})" else ""
                    tvFawryAmount.text = "المبلغ المطلوب سداده: " + String.format(Locale.US, "%.2f %s%s", totalAmount, displayCurrency, priceExtra)

                    btnCopyFawry.setOnClickListener {
                        val clipboard = ContextCompat.getSystemService(fragment.requireContext(), ClipboardManager::class.java)
                        val clip = ClipData.newPlainText("Fawry Code", referenceNumber)
                        clipboard?.setPrimaryClip(clip)
                        Toast.makeText(fragment.context, fragment.getString(R.string.fawry_copied_success), Toast.LENGTH_SHORT).show()
                    }
                    // Without a request id, no polling starts and only the code stays on screen.
                    if (depositRequestId != null) {
                        fragment.startStatusPolling(depositRequestId, dialog)
                    }
                } else if (channel == "wallet") {
                    layoutInputState.visibility = View.GONE
                    layoutWalletWaitingState.visibility = View.VISIBLE
                    // Written even when null, which clears any id left from an earlier request.
                    currentWaitingDepositId.element = depositRequestId
                    if (depositRequestId != null) {
                        fragment.startStatusPolling(depositRequestId, dialog)
                    }
                } else if (!paymentUrl.isNullOrEmpty() || channel == "visa" || channel == "link") {
                    dialog.dismiss()
                    // The "message" field stands in for a missing URL; only values starting with
                    // "http", which includes "https", open the sheet.
                    val redirectUrl = paymentUrl ?: data["message"]?.toString()
                    if (redirectUrl != null && redirectUrl.isNotEmpty() && redirectUrl.startsWith("http")) {
                        fragment.showInAppPaymentSheet(redirectUrl, depositRequestId, totalAmount, fragment.isAutoRenew)
                    } else {
                        (fragment.activity as? MainActivity)?.showCustomDialog(
                            "info",
                            "بوابة الدفع",
                            data["message"]?.toString() ?: "يرجى استكمال الدفع"
                        )
                    }
                    fragment.loadWalletData(fragment.rootView)
                } else {
                    dialog.dismiss()
                    val msg = data["message"]?.toString() ?: fragment.getString(R.string.deposit_success)
                    (fragment.activity as? MainActivity)?.showCustomDialog(
                        "success",
                        fragment.getString(R.string.op_success),
                        msg
                    )
                    fragment.loadWalletData(fragment.rootView)
                    // Auto-renewal runs only after this direct-success path, not after the polling
                    // or redirect paths.
                    if (fragment.isAutoRenew) fragment.executeAutoRenewal()
                }
            } else {
                // Covers a non-2xx status or an empty body; the default text is replaced by the
                // error JSON's "message" if present.
                var msg = "فشلت العملية"
                try {
                    // An absent error body parses as "{}", so optString keeps the default; any
                    // parse failure also keeps it.
                    val errString = response.errorBody()?.string() ?: "{}"
                    msg = org.json.JSONObject(errString).optString("message", msg)
                } catch (_: Exception) {}
                Toast.makeText(fragment.context, msg, Toast.LENGTH_LONG).show()
            }
        } catch (e: Exception) {
            // Exceptions thrown while reading the body or updating views are reported the same way
            // as network errors.
            reportFailure(e)
        }
    }

    // Timeouts are shown as a registered request rather than as an error.
    private fun reportFailure(e: Exception) {
        progressDialog?.dismiss()
        // The progress dialog is dismissed first, then cancellation is rethrown so the coroutine
        // ends without a notice.
        if (e is kotlinx.coroutines.CancellationException) throw e
        // The substring match ignores case, so a message such as "Read TIMEOUT" also counts as a
        // timeout.
        val msg = if (e is java.net.SocketTimeoutException || e.message?.contains("timeout", true) == true) {
            "تم تسجيل طلبك بنجاح! في حال تأخر إشعار التحويل من شبكة الدفع، سيتم إضافة الرصيد إلى محفظتك تلقائياً."
        } else {
            "حدث خطأ أثناء الاتصال: ${e.message ?: "يرجى المحاولة لاحقاً"}"
        }
        (fragment.activity as? MainActivity)?.showCustomDialog("info", "تنبيه", msg)
    }
}
