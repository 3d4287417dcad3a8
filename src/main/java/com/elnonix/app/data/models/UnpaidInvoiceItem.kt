/*
 * Holds one unpaid invoice as read from JSON, with each field bound to its snake_case key through
 * Gson's SerializedName annotation.
 */
package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

/**
 * Only id, invoiceNumber and remainingAmount have no default, so every other field may be left out
 * when the object is built in Kotlin.
 */
data class UnpaidInvoiceItem(
    @SerializedName("id") val id: Long,
    @SerializedName("invoice_number") val invoiceNumber: String,
    @SerializedName("remaining_amount") val remainingAmount: Double,
    @SerializedName("formatted_remaining") val formattedRemaining: String? = null,
    @SerializedName("due_date") val dueDate: String? = null,
    @SerializedName("due_date_diff") val dueDateDiff: String? = null,
    @SerializedName("is_overdue") val isOverdue: Boolean = false
)
