package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

/** Request body for renewing a peer recipient. */
data class PeerRenewRequest(
    @SerializedName("recipient_id") val recipientId: Int,
    val cycles: Int = 1,
)
