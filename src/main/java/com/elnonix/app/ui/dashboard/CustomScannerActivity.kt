package com.elnonix.app.ui.dashboard

import android.view.View
import com.elnonix.app.R
import com.journeyapps.barcodescanner.CaptureActivity
import com.journeyapps.barcodescanner.DecoratedBarcodeView

/**
 * The library's capture screen with the app's own layout and a cancel control.
 */
class CustomScannerActivity : CaptureActivity() {
    override fun initializeContent(): DecoratedBarcodeView {
        setContentView(R.layout.activity_custom_scanner)
        findViewById<View>(R.id.btnCancelScan)?.setOnClickListener { finish() }
        return findViewById(R.id.zxing_barcode_scanner)
    }
}
