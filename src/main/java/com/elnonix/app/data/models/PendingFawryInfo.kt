/*
 * Holds a pending Fawry payment's reference, amounts, expiry and creation time, with JSON key
 * names mapped through Gson.
 */
package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

/**
 * When built in Kotlin without totalAmount, it takes the value of amount, so an amount of 50.0
 * gives a totalAmount of 50.0.
 */
data class PendingFawryInfo(
    @SerializedName("id")
    val id: Int,
    
    @SerializedName("reference_number")
    val referenceNumber: String,
    
    @SerializedName("service_code")
    val serviceCode: String = "788",
    
    @SerializedName("amount")
    val amount: Double,
    
    @SerializedName("total_amount")
    val totalAmount: Double = amount,
    
    @SerializedName("payment_expiry")
    val paymentExpiry: String? = null,
    
    @SerializedName("currency_symbol")
    val currencySymbol: String = "ج.م",
    
    @SerializedName("created_at")
    val createdAt: String? = null
)
