/*
 * Gson model of speed-customisation limits: a permission flag plus the maximum increase, maximum
 * decrease and current percentages, which default to false and 0.
 */
package com.elnonix.app.data.models

import com.google.gson.annotations.SerializedName

data class SpeedControl(
    @SerializedName("allow_customization") val allowCustomization: Boolean? = false,
    @SerializedName("max_increase_pct") val maxIncreasePct: Int = 0,
    @SerializedName("max_decrease_pct") val maxDecreasePct: Int = 0,
    @SerializedName("current_percentage") val currentPercentage: Int = 0
)
