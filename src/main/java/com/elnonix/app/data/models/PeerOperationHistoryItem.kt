package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

/** One item of the peer operation history. */
data class PeerOperationHistoryItem(
    val id: Int,
    @SerializedName("operation_type") val operationType: String,
    @SerializedName("type_label") val typeLabel: String,
    @SerializedName("recipient_name") val recipientName: String,
    @SerializedName("amount_local") val amountLocal: Double = 0.0,
    @SerializedName("fee_local") val feeLocal: Double = 0.0,
    @SerializedName("total_local") val totalLocal: Double = 0.0,
    @SerializedName("currency_symbol") val currencySymbol: String = "EGP",
    @SerializedName("plan_name") val planName: String? = null,
    val status: String = "completed",
    val notes: String? = null,
    @SerializedName("created_at") val createdAt: String? = null,
)
