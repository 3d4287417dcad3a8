/*
 * Holds one offer from a simulation response, read by Gson with each snake_case JSON key mapped to
 * its camelCase property.
 */
package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

/**
 * currentUsage and maxUsages are nullable, so they stay null when not given; discountAmount
 * defaults to 0.0 in Kotlin constructor calls.
 */
data class SimulationApplicableOffer(
    val id: Int,
    val name: String,
    @SerializedName("reward_description") val rewardDescription: String? = null,
    @SerializedName("discount_amount") val discountAmount: Double = 0.0,
    @SerializedName("is_new_subscriber_offer") val isNewSubscriberOffer: Boolean = false,
    @SerializedName("current_usage") val currentUsage: Int? = null,
    @SerializedName("max_usages") val maxUsages: Int? = null
)
