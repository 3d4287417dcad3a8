/*
 * Gson reads a session's online flag and nullable IP address, plus optional status text and colour
 * that default to null.
 */
package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

data class SessionStats(
    @SerializedName("is_online") val isOnline: Boolean,
    @SerializedName("ip_address") val ipAddress: String?,
    @SerializedName("status_text") val statusText: String? = null,
    @SerializedName("status_color") val statusColor: String? = null
)
