/*
 * Maps daily-limit JSON fields through Gson; percentage is read as sent, not derived here from
 * usedBytes and limitBytes.
 */
package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

data class DailyUsageStats(
    @SerializedName("has_daily_limit") val hasDailyLimit: Boolean,
    @SerializedName("used_bytes") val usedBytes: Long,
    @SerializedName("limit_bytes") val limitBytes: Long,
    @SerializedName("percentage") val percentage: Int
)
