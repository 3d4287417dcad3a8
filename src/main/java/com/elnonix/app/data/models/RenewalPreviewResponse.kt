/*
 * Holds a server's price preview for renewing over several cycles, which Gson reads from
 * snake_case JSON keys. Each amount comes as a raw Double with an optional pre-formatted string,
 * running from the total base cost through discount, optional subtotal and tax to the net cost.
 * Taxes can arrive as one combined name string or as AppliedTaxItem lists under two separate keys.
 */
package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

/**
 * Only cycles, multiCycleMode, baseUnitPrice, totalBaseCost and netCost must be passed when the
 * class is built in Kotlin. The rest default to zero, false, null or "EGP".
 */
data class RenewalPreviewResponse(
    val cycles: Int,
    @SerializedName("multi_cycle_mode") val multiCycleMode: String,
    @SerializedName("base_unit_price") val baseUnitPrice: Double,
    @SerializedName("total_base_cost") val totalBaseCost: Double,
    
    @SerializedName("formatted_total_base_cost") val formattedTotalBaseCost: String? = null,
    @SerializedName("discount_amount") val discountAmount: Double = 0.0,
    @SerializedName("formatted_discount_amount") val formattedDiscountAmount: String? = null,
    @SerializedName("subtotal_cost") val subtotalCost: Double? = null,
    @SerializedName("formatted_subtotal_cost") val formattedSubtotalCost: String? = null,
    @SerializedName("tax_amount") val taxAmount: Double = 0.0,
    @SerializedName("formatted_tax_amount") val formattedTaxAmount: String? = null,
    @SerializedName("has_tax") val hasTax: Boolean = false,
    @SerializedName("tax_names") val taxNames: String? = null,
    @SerializedName("tax_lines") val taxLines: List<AppliedTaxItem>? = null,
    @SerializedName("applied_taxes") val appliedTaxes: List<AppliedTaxItem>? = null,
    
    @SerializedName("net_cost") val netCost: Double,
    @SerializedName("formatted_net_cost") val formattedNetCost: String? = null,
    
    @SerializedName("currency_symbol") val currencySymbol: String = "EGP",
    @SerializedName("applicable_offer") val applicableOffer: ApplicableOffer? = null,
    @SerializedName("lump_sum_summary") val lumpSumSummary: LumpSumSummary? = null
)
