/*
 * Holds a deposit preview read from JSON by Gson: the deposit amount, wallet credit, subtotal,
 * tax, fee percentage, fee and total, plus an optional tax breakdown and optional ready-formatted
 * strings for showing each amount.
 */
package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

/**
 * SerializedName maps each snake_case JSON key onto its property, but amount has no annotation, so
 * its key must be exactly "amount". Numbers default to zero, the currency symbol to EGP, and the
 * formatted strings to null.
 */
data class DepositPreviewResponse(
    val amount: Double = 0.0,
    @SerializedName("wallet_credit_amount") val walletCreditAmount: Double = 0.0,
    @SerializedName("subtotal_amount") val subtotalAmount: Double = 0.0,
    @SerializedName("tax_amount") val taxAmount: Double = 0.0,
    @SerializedName("has_tax") val hasTax: Boolean = false,
    @SerializedName("tax_names") val taxNames: String? = null,
    @SerializedName("tax_lines") val taxLines: List<AppliedTaxItem>? = null,
    @SerializedName("fee_percentage") val feePercentage: Double = 0.0,
    @SerializedName("fee_amount") val feeAmount: Double = 0.0,
    @SerializedName("total_amount") val totalAmount: Double = 0.0,
    @SerializedName("currency_symbol") val currencySymbol: String = "EGP",
    @SerializedName("formatted_subtotal_amount") val formattedSubtotalAmount: String? = null,
    @SerializedName("formatted_tax_amount") val formattedTaxAmount: String? = null,
    @SerializedName("formatted_fee_amount") val formattedFeeAmount: String? = null,
    @SerializedName("formatted_total_amount") val formattedTotalAmount: String? = null
)
