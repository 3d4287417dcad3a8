/*
 * Models one applied tax line from JSON, with every field nullable and two helpers that fall back
 * when the amount or name is missing.
 */
package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

data class AppliedTaxItem(
    val id: Int? = null,
    val name: String? = null,
    val code: String? = null,
    @SerializedName("tax_number") val taxNumber: String? = null,
    val type: String? = null,
    val rate: Double? = null,
    @SerializedName("formatted_rate") val formattedRate: String? = null,
    @SerializedName("calculation_mode") val calculationMode: String? = null,
    @SerializedName("tax_amount") val taxAmount: Double? = null,
    @SerializedName("amount") val amount: Double? = null,
    @SerializedName("formatted_tax_amount") val formattedTaxAmount: String? = null
) {
    /**
     * Prefers taxAmount, then amount, else 0.0; for example, taxAmount null and amount 5.0 give
     * 5.0.
     */
    fun resolvedAmount(): Double = taxAmount ?: amount ?: 0.0
    /**
     * Uses a fixed Arabic label when name is null and appends the rate in parentheses only if
     * formattedRate is non-blank, so VAT with 15% gives VAT (15%).
     */
    fun displayName(): String = (name ?: "الضريبة") + (formattedRate?.takeIf { it.isNotBlank() }?.let { " ($it)" } ?: "")
}
