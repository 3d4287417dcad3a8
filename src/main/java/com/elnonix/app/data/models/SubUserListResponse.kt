/*
 * Holds one decoded JSON reply listing sub-users along with the account's sub-user limits, speed
 * and quota settings, and counts; Gson fills each field from the snake_case key in its
 * SerializedName annotation.
 */
package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

/**
 * Fields without an annotation, such as allowed, are matched by their own name.
 */
data class SubUserListResponse(
    val allowed: Boolean,
    @SerializedName("max_limit") val maxLimit: Int,
    @SerializedName("speed_mode") val speedMode: String?,
    @SerializedName("fixed_download_speed") val fixedDownloadSpeed: Int?,
    @SerializedName("fixed_upload_speed") val fixedUploadSpeed: Int?,
    @SerializedName("quota_mode") val quotaMode: String?,
    @SerializedName("fixed_quota_gb") val fixedQuotaGb: Double?,
    @SerializedName("allow_deletion") val allowDeletion: Boolean,
    @SerializedName("total_count") val totalCount: Int,
    @SerializedName("online_count") val onlineCount: Int,
    @SerializedName("sub_users") val subUsers: List<SubUser>
)
