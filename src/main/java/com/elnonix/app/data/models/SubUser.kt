/*
 * Holds one sub-user record read by Gson, with snake_case JSON keys mapped to camelCase properties
 * through @SerializedName. Speeds, quota and expiry each come both as raw values and as
 * ready-formatted strings, beside the active, online and expired flags.
 */
package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

/**
 * Nothing here computes or checks derived fields: remainingQuotaBytes and usagePercentage are kept
 * exactly as sent, so they need not equal quotaLimitBytes minus quotaUsedBytes. Byte counts use
 * Long so values over Int's range still fit.
 */
data class SubUser(
    val id: Int,
    val name: String,
    val username: String,
    val password: String?,
    @SerializedName("is_active") val isActive: Boolean,
    @SerializedName("is_online") val isOnline: Boolean,
    @SerializedName("active_ip") val activeIp: String?,
    @SerializedName("download_speed") val downloadSpeed: Int?,
    @SerializedName("upload_speed") val uploadSpeed: Int?,
    @SerializedName("formatted_download_speed") val formattedDownloadSpeed: String?,
    @SerializedName("formatted_upload_speed") val formattedUploadSpeed: String?,
    @SerializedName("quota_used_bytes") val quotaUsedBytes: Long?,
    @SerializedName("quota_limit_bytes") val quotaLimitBytes: Long?,
    @SerializedName("remaining_quota_bytes") val remainingQuotaBytes: Long?,
    @SerializedName("usage_percentage") val usagePercentage: Int?,
    @SerializedName("formatted_quota_used") val formattedQuotaUsed: String?,
    @SerializedName("formatted_quota_limit") val formattedQuotaLimit: String?,
    @SerializedName("expires_at") val expiresAt: String?,
    @SerializedName("formatted_expires_at") val formattedExpiresAt: String?,
    @SerializedName("remaining_time_human") val remainingTimeHuman: String?,
    @SerializedName("is_expired") val isExpired: Boolean,
    val notes: String?,
    @SerializedName("created_at") val createdAt: String?,
)
