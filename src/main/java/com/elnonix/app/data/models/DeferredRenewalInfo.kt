/*
 * Holds the server's figures for a deferred renewal: costs, fees, taxes, the upfront and remaining
 * amounts, the due date and invoice limits. Gson fills it, matching the snake_case JSON keys named
 * in each SerializedName annotation.
 */
package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor. Gson can use
 * it, so keys absent from the JSON keep these defaults.
 */
data class DeferredRenewalInfo(
    @SerializedName("is_allowed") val isAllowed: Boolean = false,
    @SerializedName("can_renew_deferred") val canRenewDeferred: Boolean = false,
    @SerializedName("fee_percentage") val feePercentage: Double = 0.0,
    @SerializedName("fee_amount") val feeAmount: Double = 0.0,
    @SerializedName("base_cost") val baseCost: Double = 0.0,
    @SerializedName("subtotal_amount") val subtotalAmount: Double? = null,
    @SerializedName("tax_amount") val taxAmount: Double = 0.0,
    @SerializedName("tax_names") val taxNames: String? = null,
    @SerializedName("applied_taxes") val appliedTaxes: List<AppliedTaxItem>? = null,
    @SerializedName("total_cost") val totalCost: Double = 0.0,
    @SerializedName("paid_upfront") val paidUpfront: Double = 0.0,
    @SerializedName("deferred_remaining") val deferredRemaining: Double = 0.0,
    @SerializedName("due_date") val dueDate: String? = null,
    @SerializedName("max_deferred_invoices") val maxDeferredInvoices: Int = 1,
    @SerializedName("unpaid_deferred_invoices") val unpaidDeferredInvoices: Int = 0
)
