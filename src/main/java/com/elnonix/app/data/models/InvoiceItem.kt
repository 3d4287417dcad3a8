/*
 * Holds one invoice line parsed by Gson: the JSON key total_price fills price, while unitPrice and
 * formattedPrice are nullable.
 */
package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

data class InvoiceItem(
    val id: Long? = null,
    val description: String,
    val quantity: Int = 1,
    @SerializedName("unit_price")
    val unitPrice: Double? = null,
    @SerializedName("total_price")
    val price: Double,
    @SerializedName("formatted_price")
    val formattedPrice: String? = null
)
