package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

/** Which peer services (transfer, voucher, renew) are enabled for this subscriber. */
data class PeerServicesSummary(
    @SerializedName("any_enabled")
    val anyEnabled: Boolean = false,
    
    @SerializedName("allow_transfer")
    val allowTransfer: Boolean = false,
    
    @SerializedName("allow_voucher")
    val allowVoucher: Boolean = false,
    
    @SerializedName("allow_renew")
    val allowRenew: Boolean = false
)
