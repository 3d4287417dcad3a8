/*
 * Carries the result of simulating a plan purchase, deserialized by Gson with @SerializedName
 * mapping snake_case keys. It groups the cost and its tax breakdown, the current and remaining
 * balance, an isSufficient flag and an optional SimulationApplicableOffer.
 */
package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

/**
 * Every field except planName has a default: numbers 0.0, isSufficient false and nullable fields
 * null. Because cost and description carry no annotation, Gson matches them to JSON keys spelled
 * exactly cost and description.
 */
data class PlanSimulationResponse(
    @SerializedName("plan_name")       val planName: String,
    // ── Simulation fields ────────────────────────
    @SerializedName("subtotal_cost")    val subtotalCost: Double                  = 0.0,
    @SerializedName("tax_amount")       val taxAmount: Double                     = 0.0,
    val cost: Double                                                               = 0.0,
    @SerializedName("total_with_tax")   val totalWithTax: Double                  = 0.0,
    @SerializedName("tax_names")        val taxNames: String?                     = null,
    @SerializedName("applied_taxes")    val appliedTaxes: List<AppliedTaxItem>?   = null,
    // ── Balance fields ───────────────────────────
    @SerializedName("original_cost")    val originalCost: Double                  = 0.0,
    @SerializedName("current_balance")  val currentBalance: Double                = 0.0,
    @SerializedName("remaining_balance") val remainingBalance: Double             = 0.0,
    @SerializedName("is_sufficient")    val isSufficient: Boolean                 = false,
    // ── Metadata ─────────────────────────────────
    val description: String?         = null,
    @SerializedName("applicable_offer") val applicableOffer: SimulationApplicableOffer? = null
)
