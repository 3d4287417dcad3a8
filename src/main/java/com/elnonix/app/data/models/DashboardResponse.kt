/*
 * Gson maps the dashboard payload into one object: subscriber, subscription and session are
 * declared non-null. The sub-user, invoice, deferred renewal, offer, tax-display and peer-service
 * sections are nullable and default to null.
 */
package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

/**
 * Every section after session is nullable, so callers must check for null; isSubUser is a Boolean?
 * too, so it can be null as well as false.
 */
data class DashboardResponse(
    val subscriber: User,
    val subscription: SubscriptionStats,
    val session: SessionStats,
    @SerializedName("is_sub_user") val isSubUser: Boolean? = false,
    @SerializedName("sub_user") val subUser: SubUserModeData? = null,
    @SerializedName("sub_users_summary") val subUsersSummary: SubUsersSummary? = null,
    @SerializedName("unpaid_invoices_summary") val unpaidInvoicesSummary: UnpaidInvoicesSummary? = null,
    @SerializedName("deferred_renewal_info") val deferredRenewalInfo: DeferredRenewalInfo? = null,
    @SerializedName("offers_summary") val offersSummary: OffersSummary? = null,
    @SerializedName("tax_display") val taxDisplay: TaxDisplayConfig? = null,
    @SerializedName("peer_services") val peerServices: PeerServicesSummary? = null
)
