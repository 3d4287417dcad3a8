/*
 * Summary of a user's unpaid invoices, filled by Gson from snake_case JSON keys, setting the
 * amount due beside the wallet balance and shortfall and holding the first unpaid invoice.
 */
package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

/**
 * Since every parameter has a default, Kotlin also generates a no-argument constructor for this
 * class.
 */
data class UnpaidInvoicesSummary(
    @SerializedName("has_unpaid") val hasUnpaid: Boolean = false,
    @SerializedName("count") val count: Int = 0,
    @SerializedName("total_due") val totalDue: Double = 0.0,
    @SerializedName("formatted_total_due") val formattedTotalDue: String? = null,
    @SerializedName("can_pay_all") val canPayAll: Boolean = false,
    @SerializedName("wallet_balance") val walletBalance: Double = 0.0,
    @SerializedName("shortage_to_pay_all") val shortageToPayAll: Double = 0.0,
    @SerializedName("first_invoice") val firstInvoice: UnpaidInvoiceItem? = null,
)
