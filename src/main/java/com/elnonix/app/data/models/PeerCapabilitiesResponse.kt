/*
 * Holds the JSON reply that tells the app which peer operations the current subscriber may run. It
 * carries transfer, voucher and renew flags, the lookup methods and scope, and the wallet balance
 * and transfer bounds in local currency. It also has per-operation monthly limit, used and
 * remaining counts, and recent operations; Gson fills each field by its serialized name.
 */
package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin emits a no-argument constructor and keys
 * absent from the JSON keep these values. That means all permissions off, zero balance, fee and
 * used counts, and null limits and remaining counts.
 */
data class PeerCapabilitiesResponse(
    @SerializedName("my_subscriber_id") val mySubscriberId: Int? = null,
    @SerializedName("any_enabled") val anyEnabled: Boolean = false,
    @SerializedName("allow_transfer") val allowTransfer: Boolean = false,
    @SerializedName("allow_voucher") val allowVoucher: Boolean = false,
    @SerializedName("allow_renew") val allowRenew: Boolean = false,
    val scope: String? = "same_admin",
    @SerializedName("allowed_lookup_methods") val allowedLookupMethods: List<String> = listOf("phone", "contract_number", "subscriber_id"),
    @SerializedName("currency_symbol") val currencySymbol: String = "EGP",
    @SerializedName("wallet_balance_local") val walletBalanceLocal: Double = 0.0,
    @SerializedName("transfer_min_local") val transferMinLocal: Double? = null,
    @SerializedName("transfer_max_local") val transferMaxLocal: Double? = null,
    @SerializedName("transfer_fee_pct") val transferFeePct: Double = 0.0,
    @SerializedName("transfer_monthly_limit") val transferMonthlyLimit: Int? = null,
    @SerializedName("transfer_used_month") val transferUsedMonth: Int = 0,
    @SerializedName("transfer_remaining_month") val transferRemainingMonth: Int? = null,
    @SerializedName("voucher_monthly_limit") val voucherMonthlyLimit: Int? = null,
    @SerializedName("voucher_used_month") val voucherUsedMonth: Int = 0,
    @SerializedName("voucher_remaining_month") val voucherRemainingMonth: Int? = null,
    @SerializedName("renew_monthly_limit") val renewMonthlyLimit: Int? = null,
    @SerializedName("renew_used_month") val renewUsedMonth: Int = 0,
    @SerializedName("renew_remaining_month") val renewRemainingMonth: Int? = null,
    @SerializedName("recent_operations") val recentOperations: List<PeerOperationHistoryItem> = emptyList()
)
