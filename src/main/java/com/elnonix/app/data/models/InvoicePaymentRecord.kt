/*
 * Holds one payment record with amount, optional discount, admin name, timestamp text and notes,
 * read by Gson from snake_case JSON keys.
 */
package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

data class InvoicePaymentRecord(
    val id: Long,
    val amount: Double,
    @SerializedName("formatted_amount") val formattedAmount: String?,
    @SerializedName("discount_amount") val discountAmount: Double?,
    @SerializedName("admin_name") val adminName: String?,
    @SerializedName("created_at") val createdAt: String?,
    val notes: String?
)
