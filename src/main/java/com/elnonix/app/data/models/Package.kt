/*
 * Holds one package record that Gson reads from JSON, mapping snake_case keys such as loan_amount
 * onto Kotlin properties through SerializedName.
 */
package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

/**
 * Kotlin callers must supply every argument up to durationDays. The tax fields default to null,
 * except taxAmount, which defaults to 0.0, so they can be left out.
 */
data class Package(
    val id: Int,
    val name: String,
    val price: Double,
    @SerializedName("loan_amount") val loanAmount: Double,
    val description: String?,
    @SerializedName("data_limit") val dataLimit: Double?,
    @SerializedName("duration_days") val durationDays: Int?,
    
    // Tax data
    @SerializedName("subtotal_amount") val subtotalAmount: Double? = null,
    @SerializedName("tax_amount") val taxAmount: Double = 0.0,
    @SerializedName("total_with_tax") val totalWithTax: Double? = null,
    @SerializedName("tax_names") val taxNames: String? = null,
    @SerializedName("applied_taxes") val appliedTaxes: List<AppliedTaxItem>? = null
)
