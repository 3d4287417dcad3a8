/*
 * Switches the payment WebView's loading and error layouts and watches each navigation for URLs
 * that look like a payment result. On a match it passes the deposit id, the shared handled flag,
 * the dialog and the auto-renew flag to the fragment's checkPaymentStatusDirectly and cancels the
 * navigation. The Ref.BooleanRef is the caller's own object, so changes made through it are seen
 * outside this client.
 */
package com.elnonix.app.ui.dashboard

import android.app.Dialog
import android.graphics.Bitmap
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import kotlin.jvm.internal.Ref

class PaymentWebViewClient(
    private val layoutLoading: View?,
    private val layoutError: View?,
    private val tvErrorMessage: TextView?,
    private val depositId: Int?,
    private val fragment: WalletFragment,
    private val paymentHandled: Ref.BooleanRef,
    private val inAppDialog: Dialog,
    private val isAutoRenew: Boolean
) : WebViewClient() {

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        layoutLoading?.visibility = View.VISIBLE
        layoutError?.visibility = View.GONE
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        layoutLoading?.visibility = View.GONE
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        // Only main-frame failures show the error layout; a failed subresource such as an image
        // leaves the page as it is.
        if (request?.isForMainFrame == true) {
            layoutLoading?.visibility = View.GONE
            layoutError?.visibility = View.VISIBLE
            val errorDescription = error?.description ?: ""
            tvErrorMessage?.text = "تعذر تحميل بوابة الدفع: $errorDescription"
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // Lowercasing makes every match below case-insensitive, so "?status=PAID" matches
        // "status=paid". A null request gives an empty string, which matches nothing and loads
        // normally.
        val url = request?.url?.toString()?.lowercase() ?: ""
        
        // Detect payment success/redirect URLs; "callback" counts only in the path, not in a query
        // parameter that carries a callback address.
        if (url.substringBefore('?').contains("callback") || 
            url.contains("payment/success") || 
            url.contains("status=approved") ||
            url.contains("status=paid") ||
            url.contains("status=success") ||
            url.contains("paid=true") ||
            url.contains("success=true") ||
            url.contains("transaction_status=success")) {
            
            fragment.checkPaymentStatusDirectly(depositId, fragment, paymentHandled, inAppDialog, isAutoRenew)
            // Returning true stops the WebView from loading the redirect target, and the status
            // check takes over.
            return true
        }
        
        // Any other URL loads in the WebView as usual.
        return false
    }
}
