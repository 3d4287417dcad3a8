/*
 * Holds one plan deserialized by Gson from JSON, with @SerializedName mapping the snake_case keys
 * onto Kotlin property names. Speeds, quota and badge values arrive as preformatted strings, and
 * the tax block carries amounts plus an AppliedTaxItem list.
 */
package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

/**
 * Only id, name and price are non-null; taxAmount defaults to 0.0, while the other tax fields
 * default to null.
 */
data class Plan(
    val id: Int,
    val name: String,
    val price: Double,
    val description: String?,
    @SerializedName("formatted_download_speed") val formattedDownload: String?,
    @SerializedName("formatted_upload_speed") val formattedUpload: String?,
    @SerializedName("type_label") val typeLabel: String?,
    @SerializedName("type_badge_color") val typeBadgeColor: String?,
    @SerializedName("formatted_total_traffic_limit") val formattedTotalQuota: String?,
    // ── Tax fields ──────────────────────
    @SerializedName("subtotal_amount")  val subtotalAmount: Double?          = null,
    @SerializedName("tax_amount")        val taxAmount: Double               = 0.0,
    @SerializedName("total_with_tax")    val totalWithTax: Double?           = null,
    @SerializedName("tax_names")         val taxNames: String?               = null,
    @SerializedName("applied_taxes")     val appliedTaxes: List<AppliedTaxItem>? = null,
    @SerializedName("currency_symbol")   val currencySymbol: String?         = null
)
