/*
 * Pairs a recipient ID with a voucher code, sent under snake_case JSON keys.
 */
package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

data class PeerVoucherRequest(
    @SerializedName("recipient_id")
    val recipientId: Int,
    
    @SerializedName("voucher_code")
    val voucherCode: String
)
