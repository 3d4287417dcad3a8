package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

/**
 * Tax summary with taxId, name, code, taxNumber,
 * rate, formattedRate, calculationMode, and label/taxNamesLabel.
 */
data class TaxSummary(
    @SerializedName("has_tax") val hasTax: Boolean = false,
    @SerializedName("tax_id") val taxId: Int? = null,
    val name: String? = null,
    val code: String? = null,
    @SerializedName("tax_number") val taxNumber: String? = null,
    val type: String? = null,
    val rate: Double? = null,
    @SerializedName("formatted_rate") val formattedRate: String? = null,
    @SerializedName("calculation_mode") val calculationMode: String? = null,
    val label: String? = null,
    @SerializedName("tax_names_label") val taxNamesLabel: String? = null,
    @SerializedName("applied_taxes") val appliedTaxes: List<AppliedTaxItem>? = null,
    @SerializedName("show_tax_breakdown") val showTaxBreakdown: Boolean = true,
    @SerializedName("display_detailed") val displayDetailed: Boolean = true,
    @SerializedName("show_tax_number") val showTaxNumber: Boolean = true,
    @SerializedName("subtotal_amount") val subtotalAmount: Double? = null,
    @SerializedName("formatted_subtotal_amount") val formattedSubtotalAmount: String? = null,
    @SerializedName("tax_amount") val taxAmount: Double = 0.0,
    @SerializedName("formatted_tax_amount") val formattedTaxAmount: String? = null,
    @SerializedName("total_amount") val totalAmount: Double? = null,
    @SerializedName("formatted_total_amount") val formattedTotalAmount: String? = null
)
