/*
 * Mirrors WebView load progress on an optional progress bar. Below 100 the bar is shown; at 100
 * the bar and the loading layout are both hidden.
 */
package com.elnonix.app.ui.dashboard

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar

class PaymentWebChromeClient(
    private val pbLoading: ProgressBar?,
    private val layoutLoading: View?
) : WebChromeClient() {
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        pbLoading?.progress = newProgress
        if (newProgress >= 100) {
            pbLoading?.visibility = View.GONE
            layoutLoading?.visibility = View.GONE
        } else {
            pbLoading?.visibility = View.VISIBLE
        }
    }
}
