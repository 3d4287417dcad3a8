/*
 * Carries one offer read from JSON, with Gson mapping snake_case keys through SerializedName and
 * unannotated properties matching keys by their own names.
 */
package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

/**
 * The three usage counts are separate nullable fields, and nothing here derives one from the
 * others; null keeps a count that was not sent apart from zero.
 */
data class ApplicableOffer(
    val id: Long,
    val name: String,
    val title: String? = null,
    @SerializedName("reward_description") val rewardDescription: String,
    val type: String,
    val value: Double,
    @SerializedName("value_unit") val valueUnit: String? = null,
    @SerializedName("is_new_subscriber_offer") val isNewSubscriberOffer: Boolean = false,
    @SerializedName("current_usage") val currentUsage: Int? = null,
    @SerializedName("max_usages") val maxUsages: Int? = null,
    @SerializedName("remaining_usages") val remainingUsages: Int? = null,
    @SerializedName("badge_text") val badgeText: String? = null, // نص مختصر لشارة العرض
    val description: String? = null, // وصف موجز للعرض
    @SerializedName("full_offer_description") val fullOfferDescription: String? = null // وصف تفصيلي
)
