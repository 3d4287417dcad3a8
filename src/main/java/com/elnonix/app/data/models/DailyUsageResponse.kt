/*
 * Pairs a DatePeriod with the daily_usage JSON array, parsed as DailyUsageItem entries.
 */
package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

data class DailyUsageResponse(
    val period: DatePeriod,
    @SerializedName("daily_usage") val dailyUsage: List<DailyUsageItem>
)
