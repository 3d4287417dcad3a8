/*
 * Holds one peer recipient's plan details and a renewal quote, mapping camelCase fields to
 * snake_case JSON keys through Gson annotations. A peer lookup result carries it as its optional
 * recipient.
 */
package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

/**
 * canRenew and renewBlockedReason say whether renewal is allowed, and the renew amounts for the
 * given cycles are in currencySymbol's currency.
 */
data class PeerRecipientPreview(
    @SerializedName("recipient_id") val recipientId: Int,
    @SerializedName("display_name") val displayName: String,
    @SerializedName("plan_name") val planName: String,
    @SerializedName("plan_speed") val planSpeed: String? = null,
    @SerializedName("plan_validity") val planValidity: String? = null,
    @SerializedName("status_label") val statusLabel: String,
    @SerializedName("can_renew") val canRenew: Boolean = false,
    @SerializedName("renew_blocked_reason") val renewBlockedReason: String? = null,
    val cycles: Int = 1,
    @SerializedName("renew_subtotal_local") val renewSubtotalLocal: Double = 0.0,
    @SerializedName("renew_tax_local") val renewTaxLocal: Double = 0.0,
    @SerializedName("renew_total_local") val renewTotalLocal: Double = 0.0,
    @SerializedName("renew_tax_names") val renewTaxNames: String? = null,
    @SerializedName("currency_symbol") val currencySymbol: String = "EGP",
)
