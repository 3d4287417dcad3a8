/*
 * One transaction from JSON, where created_at lands in date, and a missing type, date or amount
 * defaults to "" or 0.0.
 */
package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

data class Transaction(
    @SerializedName("type") val type: String = "",
    @SerializedName("created_at") val date: String = "",
    @SerializedName("description") val description: String? = null,
    @SerializedName("amount") val amount: Double = 0.0
)
