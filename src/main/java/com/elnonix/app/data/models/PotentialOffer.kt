package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

/**
 * يمثل موديل العروض المحتملة للمشترك.
 */
data class PotentialOffer(
    val id: Long,
    val name: String,
    
    @SerializedName("min_months")
    val minMonths: Int = 1,
    
    @SerializedName("reward_description")
    val rewardDescription: String,
    
    @SerializedName("full_offer_description")
    val fullOfferDescription: String? = null,
    
    val type: String? = null,
    val value: Double? = null,
    
    @SerializedName("value_unit")
    val valueUnit: String? = null
)
