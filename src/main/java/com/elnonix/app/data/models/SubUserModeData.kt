/*
 * Carries one sub-user's decoded JSON record, giving quota both as display strings and as raw byte
 * counts, plus expiry and status flags.
 */
package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

/**
 * Every field after username is nullable, so callers must handle null for each one when the reply
 * omits or nulls that key.
 */
data class SubUserModeData(
    val id: Int,
    val name: String,
    val username: String,
    @SerializedName("download_speed") val downloadSpeed: String?,
    @SerializedName("upload_speed") val uploadSpeed: String?,
    @SerializedName("quota_used") val quotaUsed: String?,
    @SerializedName("quota_limit") val quotaLimit: String?,
    @SerializedName("quota_used_bytes") val quotaUsedBytes: Long?,
    @SerializedName("quota_limit_bytes") val quotaLimitBytes: Long?,
    @SerializedName("remaining_data_bytes") val remainingDataBytes: Long?,
    @SerializedName("usage_percentage") val usagePercentage: Int?,
    @SerializedName("expires_at") val expiresAt: String?,
    @SerializedName("remaining_time") val remainingTime: String?,
    @SerializedName("is_expired") val isExpired: Boolean?,
    @SerializedName("is_active") val isActive: Boolean?,
    @SerializedName("is_online") val isOnline: Boolean?,
    @SerializedName("main_subscriber_name") val mainSubscriberName: String?
)
