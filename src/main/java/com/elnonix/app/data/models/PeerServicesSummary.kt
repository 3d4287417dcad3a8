package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

/**
 * Peer Transfer/Recipient Service Models
 */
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
