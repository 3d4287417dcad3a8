package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

/**
 * الحد المقطوع للمستخدم
 */
data class LumpSumSummary(
    val quota: String?,
    @SerializedName("quota_bytes") val quotaBytes: Long?,
    val days: Int,
    val months: Int,
    @SerializedName("preview_text") val previewText: String?
)
