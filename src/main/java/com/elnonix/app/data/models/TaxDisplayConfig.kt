/*
 * Holds three switches that control which tax details an invoice shows.
 */
package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

/**
 * All flags default to true, so a missing flag shows that tax detail.
 */
data class TaxDisplayConfig(
    @SerializedName("invoice_show_tax_breakdown") val invoiceShowTaxBreakdown: Boolean = true,
    @SerializedName("invoice_show_detailed_tax_names") val invoiceShowDetailedTaxNames: Boolean = true,
    @SerializedName("invoice_show_tax_number") val invoiceShowTaxNumber: Boolean = true
)
