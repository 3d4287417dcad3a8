package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

/**
 * ملخص العروض
 */
data class OffersSummary(
    @SerializedName("has_applicable_offer") val hasApplicableOffer: Boolean = false,
    @SerializedName("applicable_offer") val applicableOffer: ApplicableOffer? = null,
    @SerializedName("has_upcoming_offer") val hasUpcomingOffer: Boolean = false,
    @SerializedName("upcoming_offer") val upcomingOffer: UpcomingOffer? = null,
    @SerializedName("potential_offers") val potentialOffers: List<PotentialOffer>? = emptyList()
)
