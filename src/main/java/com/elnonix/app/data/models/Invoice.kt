/*
 * Holds one invoice as read from JSON, with Gson's SerializedName mapping each snake_case key onto
 * a camelCase property. Most money figures come in pairs: a Double for arithmetic and a
 * preformatted String for display. The tax summary, line items and payment records are held in
 * their own model types.
 */
package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

/**
 * Two keys are renamed, not just re-cased: created_at fills date and total_amount fills amount, so
 * date is the creation time, separate from dueDate. Only id, invoiceNumber, status, date and
 * amount have no default; discountAmount and paidAmount are nullable yet default to 0.0.
 */
data class Invoice(
    val id: Long,
    @SerializedName("invoice_number") val invoiceNumber: String,
    val status: String,
    @SerializedName("created_at") val date: String,
    @SerializedName("due_date") val dueDate: String? = null,
    @SerializedName("paid_at") val paidAt: String? = null,
    @SerializedName("payment_method") val paymentMethod: String? = null,
    val notes: String? = null,
    @SerializedName("subtotal_amount") val subtotalAmount: Double? = null,
    @SerializedName("formatted_subtotal_amount") val formattedSubtotalAmount: String? = null,
    @SerializedName("tax_amount") val taxAmount: Double = 0.0,
    @SerializedName("formatted_tax_amount") val formattedTaxAmount: String? = null,
    @SerializedName("tax_label") val taxLabel: String? = null,
    @SerializedName("tax_summary") val taxSummary: TaxSummary? = null,
    @SerializedName("total_amount") val amount: Double,
    @SerializedName("formatted_total_amount") val formattedTotalAmount: String? = null,
    @SerializedName("discount_amount") val discountAmount: Double? = 0.0,
    @SerializedName("formatted_discount_amount") val formattedDiscountAmount: String? = null,
    @SerializedName("discount_by_admin") val discountByAdmin: String? = null,
    @SerializedName("net_total") val netTotal: Double? = null,
    @SerializedName("formatted_net_total") val formattedNetTotal: String? = null,
    @SerializedName("paid_amount") val paidAmount: Double? = 0.0,
    @SerializedName("formatted_paid_amount") val formattedPaidAmount: String? = null,
    @SerializedName("remaining_amount") val remainingAmount: Double? = null,
    @SerializedName("formatted_remaining_amount") val formattedRemainingAmount: String? = null,
    @SerializedName("is_overdue") val isOverdue: Boolean = false,
    val items: List<InvoiceItem>? = null,
    val payments: List<InvoicePaymentRecord>? = null
)
