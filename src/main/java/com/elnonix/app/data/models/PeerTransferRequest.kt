/*
 * Carries the recipient ID and amount for a peer transfer request body.
 */
package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

data class PeerTransferRequest(
    @SerializedName("recipient_id")
    val recipientId: Int,
    
    val amount: Double
)
