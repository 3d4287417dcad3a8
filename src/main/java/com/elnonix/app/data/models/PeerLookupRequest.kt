/*
 * Request body for a peer lookup; cycles defaults to one.
 */
package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

data class PeerLookupRequest(
    @SerializedName("lookup_type") val lookupType: String,
    val identifier: String,
    val cycles: Int = 1
)
