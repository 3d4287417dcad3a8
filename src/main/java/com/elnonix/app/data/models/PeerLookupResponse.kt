package com.elnonix.app.data.models

/** Result of looking up a peer recipient. */
data class PeerLookupResponse(
    val status: String,
    val message: String? = null,
    val recipient: PeerRecipientPreview? = null,
)
