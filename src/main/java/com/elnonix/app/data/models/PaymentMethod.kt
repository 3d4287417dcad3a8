/*
 * Describes one method record that Gson maps from JSON. It can nest a list of PaymentChannel
 * records under the channels key.
 */
package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

/**
 * feePercentage, defaultMode and channels default to null. The other nullable fields have no
 * default and must be passed explicitly when constructing in Kotlin.
 */
data class PaymentMethod(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String,
    @SerializedName("receiver_phone") val receiverPhone: String?,
    @SerializedName("notes") val notes: String?,
    @SerializedName("logo_url") val logoUrl: String?,
    @SerializedName("gateway_key") val gatewayKey: String?,
    @SerializedName("fee_percentage") val feePercentage: Double? = null,
    @SerializedName("default_mode") val defaultMode: String? = null,
    @SerializedName("channels") val channels: List<PaymentChannel>? = null
)
